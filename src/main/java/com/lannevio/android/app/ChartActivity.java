package com.lannevio.android.app;

import android.view.View;
import android.widget.TextView;

import app.chart.StockChartController;

/**
 * Page 15: the chart of the selected contract (app.defaultAccount, set by the service's chart
 * request). StockChartController styles the layout's MfChartView, starts its quote feed and loads
 * the history from the chart host (AppConfig.chartHost and ports); it refuses to run in a package
 * it does not know, and the screen then says the chart is unavailable.
 */
public class ChartActivity extends BaseActivity {
	public StockChartController controller;
	public TextView messageView;

	@Override
	public final void initViews() {
		setContentView(R.layout.v_chart);
		messageView = (TextView) findViewById(R.id.tvMessage);
		try {
			controller = new StockChartController(this, R.id.chartView, AppConfig.chartHost, AppConfig.chartHistoryPort,
					AppConfig.chartQuotePort, resources.getColor(R.color.colorAccentDark), resources.getColor(R.color.colorAccent));
		} catch (Exception e) {
			messageView.setText(R.string.msg_chart_unavailable);
			messageView.setVisibility(View.VISIBLE);
			return;
		}
		if (app.defaultAccount != null)
			controller.load(app.defaultAccount.name, controller.timeout);
	}

	@Override
	public final int getPageId() {
		return 15;
	}

	@Override
	public final boolean isBackEnabled() {
		return true;
	}

	@Override
	public final void releaseResources() {
		if (controller != null)
			controller.cancel();
	}
}
