package com.lannevio.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.handlers.DetailViewHolder;
import app.order.DealDetailPresenter;
import app.popup.PopupHolder;

/**
 * Popup over the transaction list with the detail of the chosen transaction (app.selectedTier):
 * headerView is the popup, summaryView fills it ({@link DealDetailPresenter}).
 */
public final class TransactionSummaryPanel implements DetailViewHolder {
	public final PopupHolder headerView;
	public final DealDetailPresenter summaryView;
	public final Handler handler;

	public TransactionSummaryPanel(Activity activity, View anchor, MobileTraderApplication application, Messenger messenger,
			Handler handler) {
		this.handler = handler;
		headerView = new PopupHolder(anchor);
		headerView.setLayout(R.layout.popup_deal_detail);
		summaryView = new DealDetailPresenter(this, activity.getResources(), application, messenger,
				((BaseActivity) activity).replyMessenger);
	}

	private TextView text(int id) {
		return (TextView) headerView.findView(id);
	}

	@Override
	public Button getButton() {
		return (Button) headerView.findView(R.id.btnClose);
	}

	@Override
	public void dismiss() {
		headerView.dismiss();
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

	@Override
	public TextView getDateView() { return text(R.id.tvLot); }

	@Override
	public TextView getAmountView() { return text(R.id.tvBuySell); }

	@Override
	public TextView getTimeView() { return text(R.id.tvTPrice); }

	@Override
	public TextView getNoteView() { return text(R.id.tvDateTime); }
}
