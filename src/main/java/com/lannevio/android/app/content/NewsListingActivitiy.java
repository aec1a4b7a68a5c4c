/*
 * Lists real-time news items from app.appState.newsItems in a ListView through a NewsAdapter. The
 * list is filled in onBeforeUpdate, which builds the adapter on the first pass and later passes
 * the current items to it and notifies it. A scroll listener drives the up and down arrow images.
 * Tapping a row opens page 59 with the row's tag, parsed as an integer, under "key".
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
import app.ui.adapters.NewsAdapter;
import app.ui.adapters.ScrollArrowListener;

public class NewsListingActivitiy extends ListContentActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((ListView) findViewById(R.id.lvContent)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// Row views must carry an integer tag, as Integer.valueOf fails on any other text;
				// that value is passed on as "key".
				b.putInt("key", Integer.valueOf(v.getTag().toString()));
				openPage(59, b);
			}
		});
	}

	@Override
	public final boolean hasData() {
		// Only a non-null newsItems is needed here; an empty list still counts as data.
		return app.appState.newsItems != null;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onBeforeUpdate() {
		// The first call creates and attaches the adapter. Later calls feed it the current
		// newsItems and notify it, and the scroll listener is replaced on every call.
		if (adapter == null) {
			adapter = createAdapter();
			listView.setAdapter(adapter);
		} else {
			((NewsAdapter) adapter).setData(app.appState.newsItems);
			adapter.notifyDataSetChanged();
		}

		((ListView) findViewById(R.id.lvContent)).setOnScrollListener(new ScrollArrowListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));
	}

	@Override
	public final void handleMessage(Message msg) {

	}

	@Override
	public final void onSetup() {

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
	public final MapListAdapter<?, ?> createAdapter() {
		// Built from whatever newsItems holds at the first onBeforeUpdate; later changes reach it
		// only through setData.
		return new NewsAdapter(this, app.appState.newsItems);
	}

	@Override
	public final int getHeaderContainerId() {
		// Both header ids are -1, so this screen is set up without a header, the same as the news
		// content listing.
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
	public final int getPageId() {
		// Page id and request code share the value 46.
		return 46;
	}

	@Override
	public final int getRequestCode() {
		return 46;
	}

	@Override
	public final int[] getTitleIds() {
		return new int[] {
				R.id.tvTitle, R.string.db_realtime_news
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
