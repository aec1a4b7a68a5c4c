/*
 * Android view that paints a chart's plot: a filled and outlined background rectangle, then every
 * drawable gathered from the presenter. setPresenter walks each panel's series and markers and
 * collects them as Aggregators in a set. It then adds each non-null sample they yield to
 * drawables. onDraw hands the canvas to each of those drawables in turn. The rectangle's size
 * comes from plotArea and the left and top margins.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import widget.ChartWidget;

public final class PlotView extends View {
    public int backgroundColor = Color.rgb(0, 21, 52);
    public int strokeColor = Color.rgb(0, 21, 52);
    public ChartWidget chartView;
    public Rect plotArea = new Rect();
    /**
     * Margins of 10 left, 10 top, 80 right and 50 bottom; onDraw reads only the left and top ones.
     */
    public Rect margins = new Rect(10, 10, 80, 50);
    public ChartPresenter presenter;

    public ArrayList renderers = new ArrayList<>();
    public int canvasID;
    /**
     * A set, so a sample yielded by several aggregators is kept once under equals.
     */
    public HashSet drawables = new HashSet<>();
    public int chartID;

    public PlotView(Context context) {
        super(context);
    }

    public int getCanvasID() {
        return canvasID;
    }

    public int getChartID() {
        return chartID;
    }

    public Rect getPlotArea() {
        return plotArea;
    }

    public final ChartPresenter getPresenter() {
        return presenter;
    }

    public final void setAxis(Axis axis) {
    }

    public final void setChartView(ChartWidget chartWidget) {
        chartView = chartWidget;
    }

    /**
     * Drawables build up across calls, because the set is not cleared here. Before the first call,
     * only the background rectangle is painted.
     */
    public final void setPresenter(ChartPresenter chartPresenter) {
        presenter = chartPresenter;
        ChartSeries chartSeries = chartPresenter.primarySeries;
        if ((chartSeries != null ? chartSeries.controller : null) != null) {
            new TechnicalIndicators();
        }

        HashSet hashSet = new HashSet();
        // panels must hold ChartSeries, because the unchecked cast fails during iteration
        // otherwise.
        for (ChartSeries chartSeries2 : (ArrayList<ChartSeries>) chartPresenter.panels) {
            Iterator it = chartSeries2.series.iterator();
            while (it.hasNext()) {
                // Series entries must be SeriesStore and markers must be ChartElement; both are
                // later read back as Aggregators.
                hashSet.add((SeriesStore) it.next());
            }
            Iterator it2 = chartSeries2.markers.iterator();
            while (it2.hasNext()) {
                hashSet.add((ChartElement) it2.next());
            }
        }
        Iterator it3 = hashSet.iterator();
        while (it3.hasNext()) {
            Aggregator aggregator = (Aggregator) it3.next();
            Iterator it4 = aggregator.getSamples().iterator();
            while (it4.hasNext()) {
                Consumer2 z = (Consumer2) it4.next();
                if (z != null) {
                    drawables.add(z);
                }
            }
        }
    }

    public final void setScrollBar(ScrollBar scrollBar) {
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        // The rectangle runs from plotArea's left and top to its width plus the left margin and
        // its height plus the top margin. For plotArea (10,10,110,60) with margins of 10, it spans
        // 10,10 to 110,60.
        c.drawRect(plotArea.left, plotArea.top, plotArea.width() + margins.left, plotArea.height() + margins.top, paint);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        c.drawRect(plotArea.left, plotArea.top, plotArea.width() + margins.left, plotArea.height() + margins.top, paint);
        // A HashSet's iteration order is not fixed, so the order in which drawables paint can
        // vary.
        for (Consumer2 z : (HashSet<Consumer2>) drawables) {
            z.accept(c);
        }
        Iterator it = renderers.iterator();
        // Only the first renderer, if there is one, gets anti-aliasing turned on.
        if (it.hasNext()) {
            ((PaintHost) it.next()).paint.setAntiAlias(true);
            getChartID();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            ChartWidget chartWidget = this.chartView;
            if (chartWidget != null) {
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
