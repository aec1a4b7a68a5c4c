/*
 * Click handler that reports the integer fixed at construction to an adapter's selectionCallback.
 * Because the adapter, value and mode are all fixed when the listener is created, each clicked
 * view reports its own value.
 */
package app.handlers;

import android.view.View;
import android.widget.BaseAdapter;

import com.lannevio.android.app.PriceAlertAdapter;
import com.lannevio.android.app.RunningOrderListActivity;

import app.callbacks.ItemSelectedListener;

public final class SelectAmountClickListener implements View.OnClickListener {
    
    public final BaseAdapter adapter;
    public final int value;
    public final int mode;
    
    public SelectAmountClickListener(BaseAdapter adapter, int value, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.value = value;
    }
    
    @Override
    public void onClick(View v) {
        // Mode 0 needs a PriceAlertAdapter and any other mode a RunningOrderListActivity.OrderAdapter, or the cast
        // throws ClassCastException.
        switch(mode) {
        case 0:
            PriceAlertAdapter priceAlertAdapter = (PriceAlertAdapter) this.adapter;
            ((ItemSelectedListener) priceAlertAdapter.selectionCallback).onItemSelected(Integer.valueOf(value));
            break;
        default:
            RunningOrderListActivity.OrderAdapter listAdapter = (RunningOrderListActivity.OrderAdapter) this.adapter;
            ((ItemSelectedListener) listAdapter.selectionCallback).onItemSelected(Integer.valueOf(value));
            break;
        }
    }

}
