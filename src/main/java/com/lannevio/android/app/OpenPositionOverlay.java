/*
 * Shows one deal's detail in a popup built from popup_deal_detail. The constructor sets the layout
 * on a PopupHolder, then hands itself to DealDetailPresenter, which fills the popup through the
 * view getters here. Each getter looks its view up in the popup by id at call time, so no view is
 * cached, and dismiss closes the popup.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.handlers.DetailViewHolder;
import app.order.DealDetailPresenter;
import app.popup.PopupHolder;

/**
 * Popup over the open-position or transaction list with the detail of a deal (app.selectedTier),
 * filled by {@link DealDetailPresenter}.
 */
public final class OpenPositionOverlay implements DetailViewHolder {
    public final PopupHolder popupHolder;
    public final DealDetailPresenter adapter;

    public OpenPositionOverlay(android.app.Activity activity, View anchor, MobileTraderApplication application,
            Messenger messenger, Messenger replyMessenger) {
        popupHolder = new PopupHolder(anchor);
        popupHolder.setLayout(R.layout.popup_deal_detail);
        // The presenter gets this holder as its DetailViewHolder, and it is built only after the
        // layout is set.
        adapter = new DealDetailPresenter(this, activity.getResources(), application, messenger, replyMessenger);
    }

    /**
     * Looks the view up afresh on each call and casts it to TextView.
     */
    private TextView text(int id) {
        return (TextView) popupHolder.findView(id);
    }

    @Override
    public Button getButton() {
        return (Button) popupHolder.findView(R.id.btnClose);
    }

    @Override
    public void dismiss() {
        popupHolder.dismiss();
    }

    @Override
    public TextView getHeaderView() { return text(R.id.tvHeader); }

    @Override
    public TextView getSubtitleView() { return text(R.id.tvSubtitle); }

    @Override
    public TextView getFooterView() { return text(R.id.tvFooter); }

    @Override
    public TextView getNameView() { return text(R.id.tvContract); }

    @Override
    public TextView getValueView() { return text(R.id.tvRef); }

    @Override
    public TextView getStatusView() { return text(R.id.tvStatus); }

    /**
     * The date getter returns the tvLot view, and the getters below map to ids of other names too
     * (tvBuySell, tvTPrice, tvDateTime). A change to the layout ids must follow these pairings,
     * not the getter names.
     */
    @Override
    public TextView getDateView() { return text(R.id.tvLot); }

    @Override
    public TextView getAmountView() { return text(R.id.tvBuySell); }

    @Override
    public TextView getTimeView() { return text(R.id.tvTPrice); }

    @Override
    public TextView getNoteView() { return text(R.id.tvDateTime); }
}
