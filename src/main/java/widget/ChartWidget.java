package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.chart.ChartModel;
import app.chart.HandlerRegistry;

/**
 * The view of the light chart (app.chart.ChartView) in the host layout: it holds the event bus
 * and the model to draw, and redraws when given a new model.
 */
public class ChartWidget extends FrameLayout {
    public HandlerRegistry eventBus;
    public ChartModel presenter;

    public ChartWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventBus(HandlerRegistry eventBus) {
        this.eventBus = eventBus;
    }

    public void setPresenter(ChartModel presenter) {
        this.presenter = presenter;
        invalidate();
    }
}
