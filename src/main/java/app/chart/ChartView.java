/*
 * Chart view that builds its model, renderers and event bus in the constructor and hands updates
 * to the UI thread. onResult posts a LoadTask with the result, and onProgress posts a
 * ChartUpdateTask that reconfigures formats, so both kinds of work run on the activity's UI
 * thread.
 */
package app.chart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Locale;

import widget.ChartWidget;

import com.lannevio.android.app.AppConfig;

public final class ChartView extends ChartContainer {
    public final ChartWidget widget;
    public final SeriesStore controller;
    public final LineRenderer model;
    public final ChartModel presenter;

    @Override
    public final void onResult(ViewHolder result) {
        activity.runOnUiThread(new LoadTask(this, result, 1));
    }

    @Override
    public final void onProgress(int formatStyle, int decimals, String symbol) {
        // Arguments arrive as (formatStyle, decimals) and are reordered to match the
        // ChartUpdateTask constructor.
        activity.runOnUiThread(new ChartUpdateTask(this, decimals, formatStyle, symbol));
    }

    public ChartView(Activity context, int viewId, String series, int fastLimit, int topY, int height) {
        // The superclass gets fastLimit and fastLimit + 1 as its last two values.
        super(context, viewId, series, fastLimit, fastLimit + 1);
        // topY goes into rangeEnd and height into rangeStart; the bar renderer below receives them
        // in that order.
        rangeEnd = topY;
        rangeStart = height;
        retries = 3;

        presenter = new ChartModel();
        AppConfig config = new AppConfig();

        DefaultPaintStyles skin = new DefaultPaintStyles(1);

        DefaultPaintStyles plotSkin = new DefaultPaintStyles(0);

        AppConfig appConfig = new AppConfig();

        // The y-scale styles take a flag that is true only when the default locale's language is
        // Chinese.
        boolean chineseLocale = Locale.getDefault().getLanguage().equals("zh");
        DefaultPaintStyles yScaleSkin = new DefaultPaintStyles(chineseLocale);

        AppConfig extraConfig = new AppConfig();
        DefaultPaintStyles skinDefault = new DefaultPaintStyles();

        this.model = new LineRenderer();

        Paint lineBody = new Paint();

        Paint dotBody = new Paint();

        Color.rgb(151, 255, 254);
        Color.rgb(151, 255, 254);
        Color.rgb(151, 255, 254);

        BarSeriesRenderer barRenderer = new BarSeriesRenderer(rangeEnd, rangeStart, 0);
        this.model.painter = barRenderer;

        HandlerRegistry eventBus = new HandlerRegistry();
        controller = new SeriesStore();
        // viewId must name a ChartWidget in the activity's current layout; otherwise the cast or
        // the setEventBus call fails.
        widget = (ChartWidget) context.findViewById(viewId);

        widget.setEventBus(eventBus);
    }

    @Override
    public final void initialize() {
    }

}
