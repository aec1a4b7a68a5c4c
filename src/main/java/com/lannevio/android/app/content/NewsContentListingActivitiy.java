/*
 * Lists news content items in a ListView through a NewsContentAdapter fed from
 * app.appState.newsContentItems. The base class's update cycle calls updateView, which builds the
 * adapter on the first pass and on later passes swaps in the current items and notifies the list.
 * Tapping a row opens page 51 with the row's tag, parsed as an integer, under "key". The screen
 * has no header.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.ui.adapters.ListContentActivity;
import app.ui.adapters.MapListAdapter;
import app.ui.adapters.NewsContentAdapter;
import app.ui.adapters.ScrollArrowListener;

public class NewsContentListingActivitiy extends ListContentActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView lv = (ListView) findViewById(R.id.lvContent);
		// Each row view must carry a tag whose text is an integer, or Integer.valueOf throws; that
		// number goes to page 51 as "key".
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				b.putInt("key", Integer.valueOf(v.getTag().toString()));
				openPage(51, b);
			}
		});

		((ListView) findViewById(R.id.lvContent)).setOnScrollListener(new ScrollArrowListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void updateView() {
		// The first call creates and attaches the adapter. Later calls reuse it, hand it the list
		// now held in app.appState.newsContentItems and notify it, so the view picks up replaced
		// data.
		if (adapter == null) {
			adapter = createAdapter();
			listView.setAdapter(adapter);
		} else {
			((NewsContentAdapter) adapter).setData(app.appState.newsContentItems);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void handleMessage(Message msg) {

	}

	@Override
	public final void onSetup() {

	}

	@Override
	public final void onBeforeUpdate() {

	}

	@Override
	public final void onAfterUpdate() {

	}

	@Override
	public final void onAdapterReady() {

	}

	@Override
	public final void onListReady() {

	}

	@Override
	public final void onInitComplete() {

	}

	@Override
	public final void onEmptyList() {

	}

	@Override
	public final boolean hasData() {
		// Both newsContents and its content list must be non-null; the adapter itself is fed from
		// newsContentItems.
		return app.appState.newsContents != null && app.appState.newsContents.getNewsContentList() != null;
	}

	@Override
	public final MapListAdapter<?, ?> createAdapter() {
		return new NewsContentAdapter(this, app.appState.newsContentItems);
	}

	@Override
	public final int getHeaderContainerId() {
		// Both header ids are -1, where the master listing supplies llHeader and h_t5, so this
		// layout is set up without a header.
		return -1;
	}

	@Override
	public final int getHeaderLayoutId() {
		return -1;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.l_t3;
	}

	@Override
	public final int getLoadingId() {
		return R.id.flLoading;
	}

	@Override
	public final int getPageId() {
		// Page id and request code share the value 49.
		return 49;
	}

	@Override
	public final int getRequestCode() {
		return 49;
	}

	@Override
	public final int[] getTitleIds() {
		return new int[] {
				R.id.tvTitle, R.string.db_news_content
		};
	}

	@Override
	public final boolean isCacheEnabled() {
		return true;
	}

	@Override
	public final boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public final boolean isRetainable() {
		return true;
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final boolean isBackEnabled() {
		return true;
	}
}
