/*
 * Accessors for the text views of one contract row, from symbol and prices through margin, profit,
 * status and time, on top of ButtonDialog.
 */
package app.handlers;

import android.widget.TextView;

public interface ContractRowViews extends ButtonDialog {
    TextView getSymbolView();
    TextView getLastView();
    TextView getOpenView();
    TextView getQuantityView();
    TextView getBidView();
    TextView getAskView();
    TextView getHighView();
    TextView getLowView();
    TextView getChangeView();
    TextView getVolumeView();
    TextView getPriceView();
    TextView getMarginView();
    TextView getProfitView();
    TextView getStatusView();
    TextView getTimeView();
}
