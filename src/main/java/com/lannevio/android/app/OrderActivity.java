package com.lannevio.android.app;

import android.widget.EditText;
import android.widget.TextView;

import app.format.NumberUtils;
import app.handlers.OrderRefreshClickListener;
import app.handlers.OrderSimpleClickListener;
import app.model.Quote;

import java.math.BigDecimal;

/**
 * Works out what an order of the contract (extra "contract", else the selected one) would come to.
 * Calculate (OrderRefreshClickListener) shows the entered order in summaryText, its amount and its
 * value at the bid and the ask in the totals, then clears the entry; Clear
 * (OrderSimpleClickListener) only clears the entry.
 */
public class OrderActivity extends BaseActivity {
    public TextView summaryText, totalsText;
    public OrderHelper orderHelper;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_order);
        summaryText = (TextView) findViewById(R.id.tvSummary);
        totalsText = (TextView) findViewById(R.id.tvTotal);
        orderHelper = new OrderHelper(this, (EditText) findViewById(R.id.etLot));
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.btnCalculate).setOnClickListener(new OrderRefreshClickListener(this));
        findViewById(R.id.btnClear).setOnClickListener(new OrderSimpleClickListener(this));
    }

    public final Quote getQuote() {
        String contract = getIntent().getStringExtra("contract");
        return contract != null ? app.appState.getQuote(contract) : app.defaultAccount;
    }

    /** Amount (lots times contract size) of the entered lots, and that amount at the bid and the ask. */
    public void refreshTotals() {
        Quote quote = getQuote();
        if (quote == null) {
            totalsText.setText("-");
            return;
        }
        BigDecimal amount = orderHelper.getLots().multiply(BigDecimal.valueOf(quote.digits));
        double[] prices = quote.copyBidAsk();
        totalsText.setText(NumberUtils.formatAmount(amount.doubleValue())
                + "\n" + res.getString(R.string.lb_sell) + " " + NumberUtils.formatAmount(amount.doubleValue() * prices[0])
                + "\n" + res.getString(R.string.lb_buy) + " " + NumberUtils.formatAmount(amount.doubleValue() * prices[1]));
    }

    /** The order being entered: its lots. */
    public static final class OrderHelper {
        public final OrderActivity activity;
        public final EditText input;

        public OrderHelper(OrderActivity activity, EditText input) {
            this.activity = activity;
            this.input = input;
        }

        public BigDecimal getLots() {
            return NumberUtils.toBigDecimal(input.getText().toString());
        }

        /** "lots contract", e.g. "1.5 EUR/USD". */
        public String getLabel() {
            Quote quote = activity.getQuote();
            return NumberUtils.formatLot(getLots().doubleValue()) + " "
                    + (quote == null ? "" : quote.localizedName(activity.getLocale()));
        }

        public void reset() {
            input.setText("");
        }
    }
}
