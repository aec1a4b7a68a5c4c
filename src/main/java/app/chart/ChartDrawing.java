/*
 * Base for user drawings on a chart panel. It keeps the drawing's stroke style, paint and magnet
 * settings, and tracks which single drawing the owning StockChartView has selected. It also turns
 * screen points into point mappers. updateSelection records the new selection and clears the
 * handles of the drawing it replaces. invalidate flags the whole chart view for layout before the
 * inherited invalidation runs.
 */
package app.chart;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

public abstract class ChartDrawing extends DrawingTool {

    public StrokeStyle style;

    public final Paint paint = new Paint();

    public int magnetMode = 1;

    public int magnetKind = 2;

    /**
     * The loop runs at most twice. The first pass sets this drawing's handles and the view's
     * selection. If a different drawing was selected before, a second pass only clears that
     * drawing's handles and then returns. Deselecting a drawing that is not the selected one
     * returns after hiding its handles and leaves the view's selection as it was.
     */
    public final void updateSelection(boolean isSelected) {
        ChartDrawing drawing = this;
        while (true) {
            drawing.showHandles = isSelected;
            StockChartView view = drawing.chart.chart;
            ChartDrawing previous = view.selectedDrawing;
            if (!(previous != null ? previous == drawing || isSelected : isSelected)) {
                return;
            }
            if (!isSelected) {
                drawing = null;
            }
            view.selectedDrawing = drawing;
            if (drawing == previous || previous == null) {
                break;
            }
            // deselect the drawing that was selected before
            isSelected = false;
            drawing = previous;
        }
    }

    /**
     * Kind 1 keeps the raw screen coordinates. Kind 2 maps x to a date through the chart's date
     * scale and y to a price through the panel's price scale. Any other kind is logged and returns
     * null.
     */
    public final PointMapper getPointAtLocation(PointF xy) {
        switch (magnetKind) {
            case 1:
                return new FixedOffsetMapper(xy.x, xy.y);
            case 2:
                ChartPanel panel = this.chart;
                // With no panel, this throws a NullPointerException before the try block is
                // reached.
                panel.getClass();
                DataPointMapper pointMapper = null;
                try {
                    pointMapper = new DataPointMapper(panel.chart.getDateScale().dateAt(xy.x), panel.options.yToValue(xy.y));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null when the date or price conversion threw, because the exception is only
                // printed.
                return pointMapper;
            default:
                Log.e("SCXDrawing:[getPointAtLoction]", "Unknown magnetize kind.");
                return null;

        }
    }

    /**
     * Handles are shown only while the drawing is selected through updateSelection, so a drawing
     * is editable only when it is selected and not locked.
     */
    public final boolean isEditable() {
        return showHandles && !locked;
    }

    public ChartDrawing() {
    }

    public ChartDrawing(ChartPanel chart) {
        this();
        this.chart = chart;
    }

    @Override
    public final void invalidate() {
        chart.chart.needsLayout = true;
        super.invalidate();
    }

    /**
     * The view's user drawing is cleared only if it is this drawing, but the layout refresh
     * happens either way. The registered listener must be a ProviderDelegate, because the cast
     * throws otherwise.
     */
    public final void deselect() {
        StockChartView view = chart.chart;
        if (this == view.getUserDrawing()) {
            view.setUserDrawing(null);
        }
        ChartObserver listener = view.userDrawingListener;
        if (listener != null) {
            ((ProviderDelegate) listener).controller.chartView.refreshLayout();
        }
    }

}
