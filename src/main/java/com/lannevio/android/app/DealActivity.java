package com.lannevio.android.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.format.ArcFourState;
import app.chart.ViewHolder;
import app.format.NumberUtils;
import app.format.WheelHelper;
import app.handlers.DealCancelClickListener;
import app.handlers.DealConfirmClickListener;
import app.model.BaseItem;
import app.model.Quote;
import app.state.AppState;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;

/**
 * An order ticket (page 7 with a side): the contract (extra "contract", else the selected one) on a
 * side (extra "b/s", else the selected side), with the lots picked on valuePicker. Each new lot value
 * shows the amount (lots times contract size). The type button steps through market, limit and stop;
 * a limit or stop order has a price (suggested from the contract's limit or stop pips, picked on
 * pricePicker) and a good-till. Submit sends the order. As page 11 it changes the working order
 * picked on the pending order list (app.selectedProduct).
 */
public class DealActivity extends BaseActivity {
    public TextView contractText, sideText, priceText, amountText, limitText, directionText;
    /** Shows the picked lots; a tap opens the picker. */
    public Button valueText, typeButton, orderPriceButton, goodTillButton;
    public LotPicker valuePicker;
    public RatePopup pricePicker;
    /** The packet's l/s: 0 limit, 1 stop; -1 a market order. */
    public int orderType = -1;
    /** 1 good till cancelled, 2 end of day. */
    public int goodTill = 1;
    /** The working order changed here (page 11), else null. */
    public BaseItem editing;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public void setUpViews() {
        editing = getIntent().getIntExtra("page", 7) == 11 ? app.selectedProduct : null;
        setContentView(R.layout.v_deal);
        typeButton = (Button) findViewById(R.id.btnType);
        orderPriceButton = (Button) findViewById(R.id.btnPrice);
        goodTillButton = (Button) findViewById(R.id.btnGoodtil);
        limitText = (TextView) findViewById(R.id.tvLimit);
        directionText = (TextView) findViewById(R.id.lbPrice);
        pricePicker = new RatePopup(this, orderPriceButton);
        contractText = (TextView) findViewById(R.id.tvContract);
        sideText = (TextView) findViewById(R.id.tvSide);
        priceText = (TextView) findViewById(R.id.tvPrice);
        amountText = (TextView) findViewById(R.id.tvAmount);
        valueText = (Button) findViewById(R.id.btnLot);
        Quote quote = getQuote();
        valuePicker = new LotPicker(this, valueText,
                quote != null ? BigDecimal.valueOf(quote.effectivePrice()) : BigDecimal.valueOf(Integer.MAX_VALUE));
        // The contract's saved default lot, else the general one; the order's own when changing one.
        valueText.setText(editing != null ? NumberUtils.formatLot(editing.amount / quote.digits) : getLotText(quote));
        refresh();
        onValueChanged();
        setOrderType(editing == null ? -1 : editing.stopLoss == 0 ? 0 : 1);
        setGoodTill(editing != null && editing.goodTill == 2 ? 2 : 1);
        if (editing != null)
            orderPriceButton.setText(NumberUtils.formatPrice(editing.price, quote.decimalPlaces, quote.decimalPlaces));
    }

    /** Market (-1), limit (0) or stop (1); a limit or stop order gets the price its pips suggest. */
    public final void setOrderType(int type) {
        orderType = type;
        typeButton.setText(type < 0 ? R.string.lb_market : type == 0 ? R.string.tb_limit : R.string.tb_stop);
        findViewById(R.id.llPrice).setVisibility(type < 0 ? View.GONE : View.VISIBLE);
        showLimit(true);
    }

    public final void setGoodTill(int value) {
        goodTill = value;
        goodTillButton.setText(value == 2 ? R.string.tb_end_of_day : R.string.tb_cancel);
    }

    /** The market price a limit or stop order must be beyond and the side of it; with price, the suggested price too. */
    public final void showLimit(boolean price) {
        Quote quote = getQuote();
        if (quote != null && orderType >= 0)
            WheelHelper.updateViews(price, quote, getSide(), orderType, new ViewHolder(limitText, directionText, orderPriceButton, null),
                    res, app.appState.contractSettings.getOrDefault(quote.name, NumberUtils.defaultContractSettings));
    }

    @Override
    public void bindListeners() {
        valuePicker.confirmButton.setOnClickListener(new DealConfirmClickListener(this));
        valuePicker.cancelButton.setOnClickListener(new DealCancelClickListener(this));
        typeButton.setOnClickListener(v -> setOrderType(editing != null ? 1 - orderType : orderType == 1 ? -1 : orderType + 1));
        goodTillButton.setOnClickListener(v -> setGoodTill(3 - goodTill));
        orderPriceButton.setOnClickListener(v -> {
            pricePicker.setRate(orderPriceButton.getText().toString(), orderPriceButton.getText().toString());
            pricePicker.show();
        });
        pricePicker.commitButton.setOnClickListener(v -> {
            orderPriceButton.setText(pricePicker.getSelectedRate());
            pricePicker.dismiss();
        });
        pricePicker.closeButton.setOnClickListener(v -> pricePicker.dismiss());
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
        if (editing != null)
            return editing.quote;
        String contract = getIntent().getStringExtra("contract");
        return contract != null ? app.appState.getQuote(contract) : app.defaultAccount;
    }

    /** "B" or "S". */
    public final String getSide() {
        String side = editing != null ? editing.side : getIntent().getStringExtra("b/s");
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
        showLimit(false);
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
        confirmTrade("B".equals(getSide()), quote, lots, (dialog, which) -> send(quote, lots));
    }

    public final void send(Quote quote, String lots) {
        double price = orderType < 0 ? ("B".equals(getSide()) ? quote.ask : quote.bid)
                : NumberUtils.parseDouble(orderPriceButton.getText().toString(), -1);
        if (editing != null)
            ArcFourState.sendRequest(serviceMessenger, replyMessenger, FxMobileTraderService.CHANGE_ORDER,
                    ArcFourState.changeBundle(editing, "1", lots, orderType, price, goodTill));
        else
            ArcFourState.sendOrder(serviceMessenger, replyMessenger, quote, getSide(), lots,
                    ArcFourState.toSessionId(AppState.INSTANCE.session.id), Math.max(orderType, 0), price, orderType < 0 ? 0 : goodTill);
        Toast.makeText(this, res.getString(R.string.msg_request_sent), Toast.LENGTH_SHORT).show();
    }
}
