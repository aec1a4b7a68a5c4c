/*
 * A list screen on ListContentActivity that shows the cached hour products through a
 * HourProductAdapter over contentCache.hourProducts' map. Tapping a row opens page 62 with the
 * row's numeric tag as the "key" extra. onAdapterReady creates the adapter on its first call and
 * afterwards pushes the current map into it and notifies it. Most lifecycle hooks are left empty.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.ui.adapters.HourProductAdapter;
import app.ui.adapters.ListContentActivity;
import app.ui.adapters.MapListAdapter;
import app.ui.adapters.ScrollArrowListener;

public class HourProductListingActivitiy extends ListContentActivity {

	@Override
	public boolean hasData() {
		// Unlike a plain null check, this also treats an empty product list as having no data.
		return appState.contentCache.hourProducts!=null && appState.contentCache.hourProducts.getHourProductList() != null && appState.contentCache.hourProducts.getHourProductList().size()>0;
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
		return 63;
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.l_t9;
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
				// The row tag must be present and parse as an int, or this handler throws before
				// the page opens.
				extras.putInt("key", Integer.valueOf(view.getTag().toString()));
				// opens the hour product detail page
				HourProductListingActivitiy.this.openPage(62, extras);
			}
		});
	}

	@Override
	public void onAdapterReady(){
		// The first call creates and attaches the adapter. Later calls reuse it with the latest
		// map and notify it so rows redraw.
		if (adapter == null){
			adapter = createAdapter();			
			listView.setAdapter(adapter);		
		}else{
			((HourProductAdapter) adapter).setData(appState.contentCache.hourProducts.getHourProductMap());
			adapter.notifyDataSetChanged();		
		}
		ListView lv = (ListView)findViewById(R.id.lvContent);
		// Each call installs a fresh listener that replaces the previous one, linking the arrow
		// images to scroll position.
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
		// Called from onAdapterReady when no adapter exists yet; it binds the map held by
		// hourProducts at that moment.
		return new HourProductAdapter(this, appState.contentCache.hourProducts.getHourProductMap());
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
		// Same value as getPageId here.
		return 63;
	}

	@Override
	public int [] getTitleResources() {
		return new int[] {R.id.tvTitle, R.string.db_hour_product };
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
