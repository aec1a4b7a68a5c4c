/*
 * Click listener bound to one item: each click calls the host's selectItem with that item and
 * true, whatever view was clicked.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

import model.ItemData;

public final class ItemToggleClickListener implements View.OnClickListener {
    public final BaseActivity host;
    public final ItemData item;

    public ItemToggleClickListener(BaseActivity baseActivity, ItemData itemData) {
        this.host = baseActivity;
        this.item = itemData;
    }

    @Override
    public final void onClick(View view) {
        host.selectItem(item, true);
    }
}
