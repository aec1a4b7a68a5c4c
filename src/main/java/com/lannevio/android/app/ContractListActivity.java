/*
 * Shows the contract price list and keeps it current. initViews builds the layout, hides the
 * default-lot label and value, and hands the sort button, if the layout has one, to a
 * ContractRowConsumer. Once the service connects, the adapter is built from
 * NumberUtils.streamContracts with false, wrapped in a SeriesCollection and refreshed. refreshList
 * later swaps in a fresh contract list and refreshes that SeriesCollection, but only once the
 * adapter exists.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ContractRowConsumer;
import app.handlers.OrderActionConsumer;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Optional;
import java.util.stream.Collectors;

public class ContractListActivity extends BaseActivity {
	public static final int INITIAL_STATE = 0;
	
	public ListView listView = null;
	/**
	 * Stays null until onServiceConnected, which sets it right after the adapter, so the adapter
	 * check in refreshList also covers it.
	 */
	public SeriesCollection priceUpdater = null;
	
	public ContractListAdapter adapter = null;
	public OrderActionConsumer refreshListener;
	public ContractRowConsumer updateListener;
	
	@Override
	public final boolean isSortable() {
		return true;
	}
	@Override
	public final void initViews() {
		setContentView(R.layout.v_price);
		listView = (ListView)findViewById(R.id.lvPrice);
		
		
		TextView tvDefLot = (TextView)findViewById(R.id.tvDefLot);
		View lbDefLot = findViewById(R.id.lbDefLot);
		
		tvDefLot.setVisibility(View.GONE);
		tvDefLot.setText(getDefaultLotText());
		lbDefLot.setVisibility(View.GONE);

		ImageView sortButton = (ImageView) findViewById(R.id.btnSort);
		// findViewById yields null when the layout lacks btnSort; the Optional then skips the
		// consumer.
		Optional.ofNullable(sortButton)
		.ifPresent(new ContractRowConsumer(this, 0));
	}
	
	@Override
	public final boolean hasSearch() { return true;}

	@Override
	public final boolean hasFilter() { return true;}
	
	@Override
	public final boolean hasHeader() {
		return true; 
	}
	
	@Override
	public final boolean hasFooter() {
		return true; 
	}
	
	@Override
	public final void initListeners() {
		 refreshListener = new OrderActionConsumer(this, 0);
		 // Passed to the adapter in onServiceConnected; if that runs before this method, the
		 // adapter receives null.
		 updateListener = new ContractRowConsumer(this, 1);
	}
	
	@Override
	public final void refreshList() {
		// Calls made before the service connects do nothing.
		if(adapter!=null) {
			adapter.setItems(NumberUtils.streamContracts(application.appState, false)
					.collect(Collectors.toList()));
			
			priceUpdater.refresh();
		}	
	}
	
	@Override
	public final int getPageType() {
		return 5;
	}
	
	
	
	@Override public final void handleMessage(Message msg) {}
	@Override public final boolean isBackEnabled() { return true; }
	@Override public final boolean isCacheEnabled() { return true; }
	@Override public final int getMenuId() { return 5; }
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		//Service has been established
		super.onServiceConnected(name, service);
		
		//initiate adapter
		TouchClickListener touchListener = new TouchClickListener();
		// The touchListener built above goes both into the adapter and to the list as its item
		// click listener.
		this.adapter = new ContractListAdapter(
				this, 
				NumberUtils.streamContracts(application.appState, false)
				.collect(Collectors.toList()), 
				guestMessenger,
				handler,
				new ContractRowConsumer(this, 2),
				new ContractRowConsumer(this, 3),
				updateListener,
				touchListener);
				
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(touchListener);
		listView.setItemsCanFocus(true);
		
		this.priceUpdater = new SeriesCollection(listView, adapter);
		priceUpdater.refresh();
	}
	@Override
	    public final void onResume() {
	        super.onResume();
	    }
}
