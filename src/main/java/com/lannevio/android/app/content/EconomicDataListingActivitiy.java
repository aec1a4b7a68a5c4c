/*
 * A list screen on ListContentActivity that shows the cached economic data entries through an
 * EconomicDataAdapter bound to contentCache.economicDataMap. hasData reports whether the cache
 * holds the list. onCreate makes a tapped row open page 52 with the row's numeric tag as the "key"
 * extra. onAdapterReady builds the adapter on its first call, then refreshes it with the current
 * map on later calls. Most lifecycle hooks here are left empty.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.ui.adapters.EconomicDataAdapter;
import app.ui.adapters.ListContentActivity;
import app.ui.adapters.MapListAdapter;
import app.ui.adapters.ScrollArrowListener;

public class EconomicDataListingActivitiy extends ListContentActivity {

	@Override
	public boolean hasData() {
		// Only a null wrapper or a null list gives false, so an empty list still counts as data.
		return appState.contentCache.economicDatas!=null && appState.contentCache.economicDatas .getEconomicDataList() != null;
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public boolean hasFooter() {
		return true;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public boolean hasMenu() {
		return true;
	}

	@Override
	public  void onRefresh() {

	}

	@Override
	public void onListCreated() {

	}

	@Override
	public int getPageId() {
		return 48;
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.l_t8;
	}

	@Override
	public void onSetup() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ListView)findViewById(R.id.lvContent)).setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle extras = new Bundle();
				// The row view's tag is turned into text and parsed as an int, so every row needs
				// a numeric tag; a null tag or non-numeric text throws here instead of opening the
				// page.
				extras.putInt("key", Integer.valueOf(view.getTag().toString()));
				// opens the economic data detail page
				EconomicDataListingActivitiy.this.openPage(52, extras);
			}
		});
	}

	@Override
	public void onAdapterReady(){
		// The first call creates the adapter over the current map and attaches it. Later calls
		// keep that adapter, hand it whatever map contentCache holds now and notify it so the list
		// redraws.
		if (adapter == null){
			adapter = createAdapter();			
			listView.setAdapter(adapter);		
		}else{
			((EconomicDataAdapter) adapter).setData(appState.contentCache.economicDataMap);
			adapter.notifyDataSetChanged();		
		}
		// Each call sets a new scroll listener, which replaces the old one, so the up and down
		// arrow images follow the list's scrolling.
		ListView lv = (ListView)findViewById(R.id.lvContent);
		lv.setOnScrollListener(new ScrollArrowListener((ImageView)findViewById(R.id.ivArrowUp),
				(ImageView)findViewById(R.id.ivArrowDown)));	
	}
	
	@Override
	public void onListReady(){		
	}

	@Override
	public void onInitComplete() {
	}

	@Override
	public void onListUpdated(){		
	}
	
	@Override
	public void onMessage(Message msg) {		
	}
	
	@Override
	public MapListAdapter<?,?> createAdapter(){
		// onAdapterReady calls this when no adapter exists yet, so the map is read as it stands at
		// that moment.
		return new EconomicDataAdapter(this, appState.contentCache.economicDataMap);		
	}

	@Override
	public int getHeaderContainerId() {
		return -1;
	}

	@Override
	public int getHeaderLayoutId() {
		return -1;
	}

	@Override
	public void loadContent() {		
	}

	@Override
	public int getLoadingViewId() {
		return R.id.flLoading;
	}

	@Override
	public int getMenuId() {
		return 48;
	}

	@Override
	public int [] getTitleResources() {
		// Pairs the title TextView id with the string resource it displays.
		return new int[] {R.id.tvTitle, R.string.db_economic_data };
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	@Override
	public boolean hasRefresh() {
		return true;
	}

}
