/*
 * Holds one chart panel's state and maps a bar index and a value to a screen point. The
 * constructor links the panel to its StockChartView first, because the grid style, the fill
 * gradient and pointAt all read from that view. It then builds the lists and the helpers that take
 * the panel itself.
 */
package app.chart;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

public final class ChartPanel {
    public boolean active;
    public float weight;
    public float zoom = 1.0f;
    public final RectF frame = new RectF();
    public StockChartView chart;
    public final RectF clipRect;
    public int counter;
    public ArrayList drawList;
    public GradientPainter gradient;
    public ArrayList itemList;
    public float minZoom = 0.1f;
    public int mode;
    public PriceScale options;
    public final Paint paint = new Paint();
    public final RectF plotRect;
    public float scaleStep;
    public SpreadParams spread;
    public StackedChartItems stackedItems;
    public StyleConfig style;
    public float threshold;

    /**
     * x comes from the view's date scale as startX plus index times unitWidth, and y from this
     * panel's price scale. The point is taken from the view's pool when one is free, else created.
     * Its fields are overwritten either way, so a caller may get an object the pool has handed out
     * before.
     */
    public final PointF pointAt(int i, float f) {
        DateScale xScale = chart.getDateScale();
        double startX = xScale.startX;
        float originX = (float) (i * xScale.unitWidth + startX);
        float valueToY = options.valueToY(f);
        PointPool pointF = chart.getPointFObjectsPool();
        Object polled = pointF.pool.poll();
        if (polled == null) {
            Log.i("PointFPool", "Create new PointF");
            polled = new PointF();
        }
        PointF pointF2 = (PointF) polled;
        pointF2.x = originX;
        pointF2.y = valueToY;
        return pointF2;
    }

    public final void setChart(StockChartView chartView) {
        this.chart = chartView;
        // The gradient is built only once, copying the mode and color of the view's fill style; a
        // later view does not replace it.
        if (chartView != null && gradient == null) {
            GradientPainter fillStyle = chartView.getFillStyle();
            GradientPainter gradientPainter = new GradientPainter(fillStyle.gradientMode);
            gradientPainter.color = fillStyle.color;
            gradient = gradientPainter;
        }
    }

    public ChartPanel(StockChartView chartView2, float f) {
        Paint outlinePaint = new Paint();
        this.plotRect = new RectF();
        this.clipRect = new RectF();
        this.chart = null;
        this.options = null;
        this.itemList = null;
        this.stackedItems = null;
        this.drawList = null;
        this.spread = null;
        this.gradient = null;
        this.mode = 1;
        this.scaleStep = 0.0f;
        this.counter = 1;
        this.threshold = 10.0f;
        setChart(chartView2);
        this.zoom = f;
        // Reads chart, so setChart must come first; a null view leaves chart null and this line
        // throws.
        this.style = new StyleConfig(chart.getGridPrototype());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(-65536);
        outlinePaint.setStrokeWidth(2.0f);
        this.itemList = new ArrayList();
        this.drawList = new ArrayList();
        this.stackedItems = new StackedChartItems(this);
        this.options = new PriceScale(this);
        this.spread = new SpreadParams(10.0f, 0.0f, 20.0f);
        this.counter = 1;
        this.mode = 1;
    }
}
