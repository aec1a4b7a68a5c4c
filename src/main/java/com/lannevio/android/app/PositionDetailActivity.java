package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import app.handlers.ContractSelectionListener;
import app.order.PositionDetailPresenter;
import app.popup.PopupHolder;

/**
 * Popup (not an Activity) with the summary of the open positions on the selected side of the
 * selected contract, filled by {@link PositionDetailPresenter}; its detail button runs the
 * summary screen's refreshAction (the positions list of that side).
 */
public final class PositionDetailActivity implements ContractSelectionListener {
	public final PopupHolder views;
	public final PositionDetailPresenter content;

	public PositionDetailActivity(OpenPositionSummaryActivity activity, View anchor, MobileTraderApplication application,
			Messenger messenger, Messenger replyMessenger) {
		views = new PopupHolder(anchor);
		views.setLayout(R.layout.popup_position_detail);
		content = new PositionDetailPresenter(this, activity.getResources(), application, messenger, replyMessenger,
				activity.refreshAction);
		content.bindListeners();
	}

	/** Draws the popup and shows it. */
	public final void show() {
		content.refresh();
		views.update();
	}

	@Override
	public final Button getButton() {
		return (Button) views.findView(R.id.btnClose);
	}

	@Override
	public final void dismiss() {
		views.dismiss();
	}
}
