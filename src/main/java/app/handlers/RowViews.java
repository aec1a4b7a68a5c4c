/*
 * Declares getters for the TextViews of one list row, on top of what ButtonDialog declares; an
 * implementation returns its own views from each.
 */
package app.handlers;

import android.widget.TextView;

public interface RowViews extends ButtonDialog {
    TextView getTitleView();

    TextView getDateView();

    TextView getStatusView();

    TextView getTypeView();

    TextView getAmountView();

    TextView getNoteView();

    TextView getHeaderView();

    TextView getDetailView();

    TextView getInfoView();

    TextView getSubtitleView();

    TextView getExtraView();

    /** Cancelled-order detail: the order number, lots, contract, side, price and OCO ref. */
    TextView getOrderNoView();

    TextView getLotView();

    TextView getContractView();

    TextView getBuySellView();

    TextView getPriceView();

    TextView getReferenceView();
}
