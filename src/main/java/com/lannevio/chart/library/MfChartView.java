package com.lannevio.chart.library;

import app.chart.StockChartView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chart view exposing only the (Context, AttributeSet) constructor, which is the one layout XML
 * inflation calls.
 */
public class MfChartView  extends StockChartView {

    public MfChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
