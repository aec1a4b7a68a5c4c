package com.lannevio.android.app;

import android.view.View;
import android.widget.TextView;

import app.format.NumberUtils;
import app.handlers.ContractOrderDialogListener;
import app.model.Quote;

/**
 * A market order of the contract's default lot at the price tapped on ContractSelectActivity:
 * extras "contract" and "bid" (true for the bid column, which is a sell on a normal quote and a buy
 * on an inverse one). Submit sends it through ContractOrderDialogListener (mode 1), after a confirm
 * when trade confirmation is on.
 */
public class ContractTradeActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    public TextView contractText, sideText, priceText, lotText;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_contract_trade);
        contractText = (TextView) findViewById(R.id.tvContract);
        sideText = (TextView) findViewById(R.id.tvSide);
        priceText = (TextView) findViewById(R.id.tvPrice);
        lotText = (TextView) findViewById(R.id.tvLot);
        refresh();
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final Quote getQuote() {
        return app.appState.getQuote(getIntent().getStringExtra("contract"));
    }

    public final boolean isBidColumn() {
        return getIntent().getBooleanExtra("bid", false);
    }

    @Override
    public void refresh() {
        Quote quote = getQuote();
        if (quote == null)
            return;
        boolean bid = isBidColumn();
        boolean buy = bid == quote.inverse;
        contractText.setText(quote.localizedName(getLocale()));
        sideText.setText(buy ? R.string.lb_buy : R.string.lb_sell);
        double price = quote.copyBidAsk()[bid ? 0 : 1];
        priceText.setText(price < 0 ? "-" : NumberUtils.formatPrice(price, quote.decimalPlaces, quote.decimalPlaces));
        lotText.setText(getLotText(quote));
    }

    public final void submit() {
        Quote quote = getQuote();
        if (quote == null)
            return;
        confirmTrade(isBidColumn() == quote.inverse, quote, getLotText(quote),
                new ContractOrderDialogListener(this, quote, isBidColumn(), getLotText(quote), 1));
    }
}
