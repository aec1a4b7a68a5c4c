package app.handlers;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ContractListActivity;
import com.lannevio.android.app.OpenPositionSummaryActivity;
import com.lannevio.android.app.PositionDetailActivity;
import com.lannevio.android.app.R;

import java.util.function.BiConsumer;

/**
 * Takes a (contract, side) pair. Mode 0 (price list) redraws the list. Mode 2 (position summary)
 * selects that contract and side ("B"/"S") and shows their detail (the summary's summaryPanel),
 * whose detail button runs the summary's refreshAction: the positions of that contract and side.
 */
public final class OrderActionConsumer implements BiConsumer<String, String> {

    public final int mode;
    public final BaseActivity activity;

    public OrderActionConsumer(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(String contract, String side) {
        switch (mode) {
            case 0:
                ((ContractListActivity) activity).refreshList();
                break;
            default: {
                OpenPositionSummaryActivity host = (OpenPositionSummaryActivity) activity;
                host.contract = contract;
                host.marketType = side;
                host.app.selectedCode = side;
                host.app.defaultAccount = host.app.appState.getQuote(contract);
                if (host.summaryPanel == null)
                    host.summaryPanel = new PositionDetailActivity(host, host.findViewById(R.id.rlTop), host.app,
                            host.serviceMessenger, host.replyMessenger);
                host.summaryPanel.show();
                break;
            }
        }
    }
}
