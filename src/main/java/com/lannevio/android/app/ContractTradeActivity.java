package com.lannevio.android.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.data.PriceOptions;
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

    /** The contract's saved default lot, else the general one. */
    public final String getLots(Quote quote) {
        PriceOptions options = app.appState.contractSettings.get(quote.name);
        return NumberUtils.lotFormat.format((options != null ? options : NumberUtils.defaultContractSettings).defaultLot);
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
        lotText.setText(getLots(quote));
    }

    public final void submit() {
        Quote quote = getQuote();
        if (quote == null)
            return;
        ContractOrderDialogListener order = new ContractOrderDialogListener(this, quote, isBidColumn(), getLots(quote), 1);
        if (!isTradeConfirmEnabled()) {
            order.onClick(null, AlertDialog.BUTTON_POSITIVE);
            finish();
            return;
        }
        new AlertDialog.Builder(this, AppConfig.dialogTheme)
                .setMessage(res.getString(R.string.confirm) + ": " + sideText.getText() + " " + contractText.getText()
                        + " " + lotText.getText())
                .setPositiveButton(R.string.yes, order)
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
