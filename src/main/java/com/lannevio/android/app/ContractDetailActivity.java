package com.lannevio.android.app;

import android.widget.TextView;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.format.NumberUtils;
import app.handlers.BackgroundTask;
import app.model.Quote;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Page 7: one contract (extra "contract") with its bid and ask, and a button that asks the service for
 * its chart (SHOW_CHART, which opens page 15). A guest (extra "guest") has no
 * price stream; like the guest list it asks for prices again 5 s after the feed says so
 * (refreshType 4) with BackgroundTask(1).
 */
public class ContractDetailActivity extends BaseActivity {
	public TextView nameView, bidView, askView;
	public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	public ScheduledFuture<?> pollTask;

	@Override
	public final void initViews() {
		setContentView(R.layout.v_contract_detail);
		nameView = (TextView) findViewById(R.id.tvContract);
		bidView = (TextView) findViewById(R.id.lbSell);
		askView = (TextView) findViewById(R.id.lbBuy);
		findViewById(R.id.btnChart).setOnClickListener(v -> sendToService(FxMobileTraderService.SHOW_CHART, getIntent().getExtras()));
		refresh();
	}

	@Override
	public final int getPageId() {
		return 7;
	}

	@Override
	public final boolean isBackEnabled() {
		return true;
	}

	@Override
	public final void refresh() {
		Quote quote = app.appState.getQuote(getIntent().getStringExtra("contract"));
		if (quote == null)
			return;
		double[] prices = quote.copyBidAsk();
		nameView.setText(quote.localizedName(getLocale()));
		bidView.setText(quote.bid < 0 ? "-" : NumberUtils.formatPrice(prices[0], quote.decimalPlaces, quote.decimalPlaces));
		askView.setText(quote.ask < 0 ? "-" : NumberUtils.formatPrice(prices[1], quote.decimalPlaces, quote.decimalPlaces));
		if (getIntent().getBooleanExtra("guest", false) && app.appState.refreshType == 4
				&& (pollTask == null || pollTask.isDone()) && !scheduler.isShutdown())
			pollTask = scheduler.schedule(new BackgroundTask(this, 1), app.maxRetries, TimeUnit.SECONDS);
	}

	/** The calculate button: what an order of this contract would come to (OrderActivity). */
	public void calculate(android.view.View view) {
		startActivity(new android.content.Intent(this, OrderActivity.class).putExtras(getIntent()));
	}

	@Override
	public final void releaseResources() {
		scheduler.shutdownNow();
	}
}
