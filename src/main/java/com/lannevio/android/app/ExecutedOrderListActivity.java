/*
 * Lists executed orders held in app.appState.rangeItemList and lets the user reload them for today
 * or for a chosen date range. initContent picks a layout and builds the date filter panel, and
 * setupViews wires its buttons. Each reload clears the shared list and map, then asks
 * ArcFourState.requestOrders for the new range. The adapter and its SeriesCollection are created
 * only in onServiceConnected, because the adapter needs the messenger and account. onDataRefresh
 * feeds later data to that adapter, and message 29 fills a detail popup from the app's selected
 * product.
 */
package com.lannevio.android.app;

import app.chart.ChartUtils;
import app.chart.SeriesCollection;
import app.state.AppState;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import com.lannevio.android.app.AppConfig;
import app.handlers.OrderViewHolder;
import app.model.BaseItem;
import app.model.RangeItem;
import app.order.OrderDetailPresenter;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ExecutedOrderListActivity extends BaseActivity {

    public ListView orderList = null;

    /**
     * Both stay null until the service connects; onDataRefresh checks adapter before using either.
     */
    public SeriesCollection listController = null;
    public ExecutedOrderAdapter adapter = null;
    
    public DateFilterPanel filterPanel;
    
    public OrderDetailPopup orderDetailPopup;

    @Override
    public final void onDataRefresh() {
        // Before the service connects, a refresh does nothing.
        if (adapter != null) {
            adapter.setOrders(this.app.appState.rangeItemList);
            listController.refresh();
        }
    }
  
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        // One listener is shared by the adapter and the list as its item click handler.
        TouchClickListener listener = new TouchClickListener();
        adapter = new ExecutedOrderAdapter(this, this.app.appState.rangeItemList, this.messenger, this.account, listener);
        orderList.setAdapter(adapter);
        orderList.setOnItemClickListener(listener);
        // Lets focusable views inside rows take focus instead of the row alone.
        orderList.setItemsCanFocus(true);

        listController = new SeriesCollection(orderList, adapter);
        listController.refresh();
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            // open the detail of the selected order
            case 29:
                // The popup is built on the first request and reused afterwards.
                if (orderDetailPopup == null) {
                    orderDetailPopup = new OrderDetailPopup(this, this.findViewById(R.id.rlTop), this.app, this.messenger, this.account);
                }
                // A request that arrives while the popup is already showing is ignored.
                if (!orderDetailPopup.dialog.popupWindow.isShowing()) {
                    OrderDetailPopup popup = this.orderDetailPopup;
                    popup.dialog.show();
                    // The popup is cleared first; if selectedProduct is null it stays open with no
                    // order details.
                    popup.presenter.reset();
                    OrderDetailPresenter presenter = popup.presenter;
                    BaseItem selected = presenter.application.selectedProduct;
                    if (selected != null) {
                        // The cast throws if the selected product is not a RangeItem.
                        presenter.order = (RangeItem) selected;
                        OrderViewHolder holder = (OrderViewHolder) presenter.popup;
                        holder.getOrderIdView().setText(NumberUtils.formatCode(presenter.order.id));
                        if (holder.getAmountView() != null) {
                            TextView amountView = holder.getAmountView();
                            // The formatted amount is wrapped in parentheses, as "(" + amount +
                            // ")".
                            StringBuilder builder = ChartUtils.newBuilder("(");
                            double amount = presenter.order.amount;
                            DecimalFormat amountFormat = NumberUtils.amountFormat;
                            amountView.setText(builder.append(amountFormat.format(amount)).append(")").toString());
                        }
                        // An order of a contract the app doesn't know shows as the list shows it.
                        holder.getSymbolView().setText(presenter.order.quote == null ? presenter.order.symbol : presenter.order.quote.localizedName(getLocale()));
                        TextView lotView = holder.getLotsView();
                        RangeItem order = presenter.order;
                        // With a quote, lots are amount divided by quote.digits, for example 20000
                        // / 10000 gives 2.0; without a quote the raw amount is formatted.
                        lotView.setText(NumberUtils.formatLot(order.quote == null ? order.amount : order.amount / order.quote.digits));
                        // Only side "B" counts as buy; any other value, including null, shows as
                        // sell in red.
                        holder.getSideView().setText("B".equals(presenter.order.side) ? R.string.lb_buy : R.string.lb_sell);
                        TextView sideView;
                        int sideColor;
                        if ("B".equals(presenter.order.side)) {
                            sideView = holder.getSideView();
                            sideColor = Color.GREEN;
                        } else {
                            sideView = holder.getSideView();
                            sideColor = Color.RED;
                        }
                        sideView.setTextColor(sideColor);
                        TextView priceView = holder.getPriceView();
                        BaseItem priced = presenter.order;
                        double price = priced.price;
                        // Without a quote the price is shown with String.valueOf; with one it uses
                        // the quote's decimalPlaces for both digit arguments.
                        int digits = priced.quote == null ? 0 : priced.quote.decimalPlaces;
                        priceView.setText(priced.quote == null ? String.valueOf(price) : NumberUtils.formatPrice(price, digits, digits));
                        RangeItem executed = presenter.order;
                        // The executed price comes from minValue and is formatted the same way as
                        // the order price.
                        double executedPrice = executed.minValue;
                        int executedDigits = executed.quote == null ? 0 : executed.quote.decimalPlaces;
                        String executedText = executed.quote == null ? String.valueOf(executedPrice) : NumberUtils.formatPrice(executedPrice, executedDigits, executedDigits);
                        // No executed price (0, whatever the digit count) shows "---".
                        if (executedPrice != 0.0) {
                            holder.getExecutedPriceView().setText(executedText);
                        } else {
                            holder.getExecutedPriceView().setText("---");
                        }
                        // A stopLoss of 0 marks a limit order; any other value marks a stop.
                        holder.getTypeView().setText(presenter.order.stopLoss == 0 ? R.string.tb_limit : R.string.tb_stop);
                        TextView referenceView = holder.getReferenceView();
                        BaseItem referenced = presenter.order;
                        // The OCO label is shown only when ocoRef is positive.
                        referenceView.setText(referenced.ocoRef > 0 ? referenced.ocoLabel() : "---");
                        TextView timeView = holder.getTimeView();
                        String time = presenter.order.label;
                        // The label is parsed first with altDateFormat, then trimmed and parsed
                        // with dateFormat; whichever parse succeeds is rewritten with
                        // displayDateFormat.
                        try {
                            time = NumberUtils.displayDateFormat.format(NumberUtils.altDateFormat.parse(time));
                        } catch (ParseException e1) {
                            try {
                                time = NumberUtils.displayDateFormat.format(NumberUtils.dateFormat.parse(time.trim()));
                            } catch (ParseException e2) {
                                // keep the time as received
                            }
                        }
                        timeView.setText(time);
                        // An empty liquidationRef shows "---". Otherwise it is split on "|" and
                        // only the first part is shown; for example "abc|def" shows "abc". All
                        // parts are kept in presenter.commentParts.
                        if ("".equals(presenter.order.liquidationRef)) {
                            if (holder.getCommentView() != null) {
                                holder.getCommentView().setText("---");
                            }
                        } else {
                            presenter.commentParts = presenter.order.liquidationRef.split("\\|");
                            if (holder.getCommentView() != null) {
                                holder.getCommentView().setText(presenter.commentParts[0]);
                            }
                        }
                        holder.getStatusView().setText(presenter.order.hint);
                    }
                }
                break;
        }
    }

    @Override
    public final boolean isBackNavigable() {
        return true;
    }

    @Override
    public final void initContent() {
    	// Both layouts must provide lvOrder, rlTop, btnSelectDate and btnToday, since the same ids
    	// are looked up whichever layout is chosen.
    	if( AppConfig.debugMode ) {
        	this.setContentView(R.layout.v_executed_order_new);
        }else {
        	this.setContentView(R.layout.v_executed_order);
        }
        orderList = (ListView) this.findViewById(R.id.lvOrder);
        orderList.setSelected(true);
        // The filter panel is anchored to the rlTop view.
        this.filterPanel = new DateFilterPanel(this.getApplicationContext(), this.findViewById(R.id.rlTop));
    }

    @Override
    public final boolean isNetworkRequired() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public final boolean isMenuEnabled() {
        return true;
    }
    
    @Override
    public final void setupViews() {
        this.findViewById(R.id.btnSelectDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The panel opens with both date fields set to app.lastUpdate's date, and the
            	// start field active. The picker gets that date split on "-".
            	filterPanel.popup.show();
            	filterPanel.activeDateField = filterPanel.startDateField;
            	String present = NumberUtils.formatDate(app.lastUpdate);
            	filterPanel.startDateField.setText(present);
            	filterPanel.endDateField.setText(present);
            	filterPanel.setPickerDate(NumberUtils.formatDate(app.lastUpdate).split("-"));
            }
        });
        this.findViewById(R.id.btnToday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Today requests a one-day range, with from and to both set to app.lastUpdate in
            	// dateFormat.
            	String date = NumberUtils.dateFormat.format(app.lastUpdate);
                AppState state = app.appState;
                // List and map are cleared together before the request, so the response replaces
                // the previous results.
                state.rangeItemList.clear();
                state.rangeItemMap.clear();
                ArcFourState.requestOrders(messenger, account, date, date);
            }
        });

        this.filterPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// dates[0] is the start and dates[1] the end; each goes through parseDay before
            	// the request.
            	String[] dates = filterPanel.getSelectedDates();
            	String from = NumberUtils.parseDay(dates[0]);
            	String to = NumberUtils.parseDay(dates[1]);
                filterPanel.hide();
                AppState state = app.appState;
                state.rangeItemList.clear();
                state.rangeItemMap.clear();
                ArcFourState.requestOrders(messenger, account, from, to);
            }
        });
        
    	this.filterPanel.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterPanel.hide();
				}
			});
    }

    @Override
    public final int getMenuId() {
        // Menu id and help id are both 22.
        return 22;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {	
    	super.onCreate(savedInstanceState);	
    
    }

	@Override
	public final int getHelpId() {
		return 22;
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

}
