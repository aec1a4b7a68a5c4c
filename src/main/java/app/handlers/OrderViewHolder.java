package app.handlers;

import android.widget.TextView;

/**
 * Views for one order row. Each getter returns the TextView for the named column.
 */
public interface OrderViewHolder extends ButtonDialog {
    TextView getSymbolView();
    TextView getSideView();
    TextView getLotsView();
    TextView getOpenPriceView();
    TextView getCurrentPriceView();
    TextView getProfitView();
    TextView getSwapView();
    TextView getCommissionView();
    TextView getOpenTimeView();
    TextView getOrderIdView();
    TextView getStopLossView();
    TextView getTakeProfitView();
    /** Executed-order detail: the amount, order price, executed price, limit/stop, OCO ref, time, liquidation refs and status. */
    TextView getAmountView();
    TextView getPriceView();
    TextView getExecutedPriceView();
    TextView getTypeView();
    TextView getReferenceView();
    TextView getTimeView();
    TextView getCommentView();
    TextView getStatusView();
}
