package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.format.ArcFourState;
import app.format.NumberUtils;
import app.handlers.DealCancelClickListener;
import app.handlers.DealConfirmClickListener;
import app.model.Quote;
import app.state.AppState;

import java.math.BigDecimal;

/**
 * A market order (deal) ticket: the contract (extra "contract", else the selected one) on a side
 * (extra "b/s", else the selected side), with the lots picked on valuePicker. Each new lot value
 * shows the amount (lots times contract size); Submit sends the order.
 */
public class DealActivity extends BaseActivity {
    public TextView contractText, sideText, priceText, amountText;
    /** Shows the picked lots; a tap opens the picker. */
    public Button valueText;
    public LotPicker valuePicker;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_deal);
        contractText = (TextView) findViewById(R.id.tvContract);
        sideText = (TextView) findViewById(R.id.tvSide);
        priceText = (TextView) findViewById(R.id.tvPrice);
        amountText = (TextView) findViewById(R.id.tvAmount);
        valueText = (Button) findViewById(R.id.btnLot);
        Quote quote = getQuote();
        valuePicker = new LotPicker(this, valueText,
                quote != null && quote.maxLot > 0 ? BigDecimal.valueOf(quote.maxLot) : BigDecimal.valueOf(Integer.MAX_VALUE));
        // The contract's saved default lot, else the general one.
        app.data.PriceOptions options = quote == null ? null : app.appState.contractSettings.get(quote.name);
        valueText.setText(NumberUtils.lotFormat.format((options != null ? options : NumberUtils.defaultContractSettings).defaultLot));
        refresh();
        onValueChanged();
    }

    @Override
    public void bindListeners() {
        valuePicker.confirmButton.setOnClickListener(new DealConfirmClickListener(this));
        valuePicker.cancelButton.setOnClickListener(new DealCancelClickListener(this));
        valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valuePicker.input.setText(valueText.getText());
                valuePicker.show();
            }
        });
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
        String contract = getIntent().getStringExtra("contract");
        return contract != null ? app.appState.getQuote(contract) : app.defaultAccount;
    }

    /** "B" or "S". */
    public final String getSide() {
        String side = getIntent().getStringExtra("b/s");
        if (side == null)
            side = app.selectedCode;
        return "S".equals(side) ? "S" : "B";
    }

    /** The order's price: the ask for a buy and the bid for a sell. */
    @Override
    public void refresh() {
        Quote quote = getQuote();
        if (quote == null)
            return;
        contractText.setText(quote.localizedName(getLocale()));
        boolean buy = "B".equals(getSide());
        sideText.setText(buy ? R.string.lb_buy : R.string.lb_sell);
        double price = buy ? quote.ask : quote.bid;
        priceText.setText(price < 0 ? "-" : NumberUtils.formatPrice(price, quote.decimalPlaces, quote.decimalPlaces));
    }

    /** The lots in valueText changed: shows the amount they make. */
    public void onValueChanged() {
        Quote quote = getQuote();
        BigDecimal lots = NumberUtils.toBigDecimal(valueText.getText().toString());
        amountText.setText(quote == null ? "-"
                : NumberUtils.formatAmount(lots.multiply(BigDecimal.valueOf(quote.digits)).doubleValue()));
    }

    /** Asks first when trade confirmation is on. */
    public final void submit() {
        final Quote quote = getQuote();
        final String lots = valueText.getText().toString().trim();
        BigDecimal value = NumberUtils.toBigDecimal(lots);
        if (quote == null || value.signum() <= 0)
            return;
        if (!isTradeConfirmEnabled()) {
            send(quote, lots);
            return;
        }
        new AlertDialog.Builder(this, AppConfig.dialogTheme)
                .setMessage(res.getString(R.string.confirm) + ": " + sideText.getText() + " " + contractText.getText() + " " + lots)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(quote, lots);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public final void send(Quote quote, String lots) {
        ArcFourState.sendOrder(serviceMessenger, replyMessenger, quote, getSide(), lots,
                ArcFourState.toSessionId(AppState.INSTANCE.session.id));
        Toast.makeText(this, res.getString(R.string.msg_request_sent), Toast.LENGTH_SHORT).show();
    }
}
