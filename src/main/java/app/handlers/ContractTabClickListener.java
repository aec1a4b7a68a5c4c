/*
 * Routes a click on part of a contract row to one of the adapter's three callbacks and passes
 * along the Quote stored as the view's tag. The tab index fixed at construction picks the
 * callback.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractListAdapter;
import app.model.Quote;

public final class ContractTabClickListener implements View.OnClickListener {

    public final int tab;
    public final ContractListAdapter adapter;

    public ContractTabClickListener(ContractListAdapter adapter, int tab) {
        this.tab = tab;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Tab 0 goes to onQuoteClick and tab 1 to onInfoClick; any other value, such as 2 or -1,
        // goes to onTradeClick. The callbacks are read from the adapter at click time, so
        // replacing them later takes effect.
        switch (tab) {
            case 0:
                Quote contractOne = (Quote) view.getTag();
                ContractListAdapter adapterOne = this.adapter;
                adapterOne.onQuoteClick.accept(contractOne);
                return;
            case 1:
                Quote contractTwo = (Quote) view.getTag();
                ContractListAdapter adapterTwo = this.adapter;
                adapterTwo.onInfoClick.accept(contractTwo);
                return;
            default:
                Quote contractThree = (Quote) view.getTag();
                ContractListAdapter adapterThree = this.adapter;
                adapterThree.onTradeClick.accept(contractThree);
                return;
        }
    }
}
