/*
 * Shows one group of master records at a time in a list, with left and right arrows that step
 * between the groups in app.appState.masterGroups, and fills a header from the group's first
 * record. The selected group index is kept in app.reconnectCount, so it carries over between
 * passes through this screen. The arrows change that counter and re-enter onResume, and
 * loadMasterMap reads it back, clamps it into range and writes it back. updateView then uses the
 * clamped currentIndex and masterCount to decide which arrows show. Tapping a row opens page 53
 * with the row's tag as "key".
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Master;

import app.format.NumberUtils;

import app.ui.adapters.ListContentActivity;
import app.ui.adapters.MapListAdapter;
import app.ui.adapters.MasterAdapter;
import app.ui.adapters.ScrollArrowListener;

import java.util.HashMap;

public class MasterListingActivitiy extends ListContentActivity {
	/**
	 * Set in onCreate from the same ids (llLeft, llRight) that get the arrow listeners, and
	 * toggled between VISIBLE and INVISIBLE in updateView, so a hidden arrow keeps its space in
	 * the layout.
	 */
	public LinearLayout leftLayout, rightLayout;
	/**
	 * First record of the selected group, set in loadMasterMap and read by updateView to fill the
	 * header; it stays null until a group has loaded without error.
	 */
	public Master master = null;
	/**
	 * currentIndex is the clamped copy of app.reconnectCount and masterCount the group count; both
	 * are refreshed by loadMasterMap and then read by updateView for the arrow checks.
	 */
	public int currentIndex = 0, masterCount = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView lv = (ListView) findViewById(R.id.lvContent);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// Each row view must carry a tag whose text parses as an integer, or
				// Integer.valueOf throws; a null tag fails at toString.
				b.putInt("key", Integer.valueOf(v.getTag().toString()));
				openPage(53, b);
			}

		});

		// Step to the previous master group
		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				app.reconnectCount--;
				onResume();
			}

		};
		// The arrow's container and its button share one listener, so a tap on either steps the
		// group.
		findViewById(R.id.llLeft).setOnClickListener(leftListener);
		findViewById(R.id.btnLeft).setOnClickListener(leftListener);

		// Step to the next master group
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The counter may run past the last group here; loadMasterMap pulls it back and
				// stores the clamped value, so the next press starts from a valid index.
				app.reconnectCount++;
				onResume();
			}

		};
		findViewById(R.id.llRight).setOnClickListener(rightListener);
		findViewById(R.id.btnRight).setOnClickListener(rightListener);

		leftLayout = (LinearLayout) findViewById(R.id.llLeft);
		rightLayout = (LinearLayout) findViewById(R.id.llRight);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void updateView() {
		if (adapter == null) {
			// createAdapter calls loadMasterMap, and so does the setData branch, so currentIndex,
			// masterCount and master are always current before the arrow and header code below
			// runs.
			adapter = createAdapter();
			listView.setAdapter(adapter);
		} else {
			((MasterAdapter) adapter).setData(loadMasterMap());
			adapter.notifyDataSetChanged();
		}

		// loadMasterMap also counts this before its clamp, so both use the current group count.
		masterCount = app.appState.masterGroups.size();
		// With 3 groups, index 0 hides the left arrow and shows the right one, index 2 shows left
		// and hides right, and index 1 shows both. With 1 group both stay hidden.
		boolean isLeftVisible = currentIndex > 0 && currentIndex <= masterCount - 1;
		boolean isRightVisible = currentIndex != masterCount - 1;
		leftLayout.setVisibility(isLeftVisible ? View.VISIBLE : View.INVISIBLE);
		rightLayout.setVisibility(isRightVisible ? View.VISIBLE : View.INVISIBLE);

		((ListView) findViewById(R.id.lvContent)).setOnScrollListener(new ScrollArrowListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));

		// A new scroll listener is made on every update; a ListView keeps only one, so each call
		// replaces the last.
		header.findViewById(R.id.ll1).setVisibility(View.GONE);
		((TextView) header.findViewById(R.id.lbH11)).setText(context.getText(R.string.db_master));

		// Skipped while no group has loaded, which leaves the header's name, post and email labels
		// as they were.
		if (master != null) {
			// The name and post come from the GB, Big5 or English field of the record, by the same
			// language checks in that order, with English as the fallback.
			if (NumberUtils.isLanguageGB()) {
				((TextView) header.findViewById(R.id.lbH21)).setText(master.getMasternameGB());
				((TextView) header.findViewById(R.id.lbH22)).setText(master.getPostGB());
			} else if (NumberUtils.isLanguageBig5()) {
				((TextView) header.findViewById(R.id.lbH21)).setText(master.getMasternameBig5());
				((TextView) header.findViewById(R.id.lbH22)).setText(master.getPostBig5());
			} else {
				((TextView) header.findViewById(R.id.lbH21)).setText(master.getMasternameEN());
				((TextView) header.findViewById(R.id.lbH22)).setText(master.getPostEN());
			}

			((TextView) header.findViewById(R.id.lbH31)).setText(context.getText(R.string.lb_email));
			((TextView) header.findViewById(R.id.lbH32)).setText(master.getEmail());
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
		// loadMasterMap uses this check and returns null when it fails, so the adapter is then
		// built or refreshed with no map.
		return app.appState.masters != null && app.appState.masters.getMasterList() != null;
	}

	@Override
	public final MapListAdapter<?, ?> createAdapter() {
		// Building the adapter loads the map, which also updates the group index and the header
		// record as a side effect.
		return new MasterAdapter(this, loadMasterMap());
	}

	@Override
	public final int getHeaderContainerId() {
		return R.id.llHeader;
	}

	@Override
	public final int getHeaderLayoutId() {
		return R.layout.h_t5;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.l_t5;
	}

	@Override
	public final int getLoadingId() {
		return R.id.flLoading;
	}

	public final HashMap<Integer, Master> loadMasterMap() {
		if (hasData()) {
			// Keep the stored group index within the known range
			currentIndex = app.reconnectCount;
			// With no groups and index 0 the first test below is skipped, so the index stays 0 and
			// the lookup in the try block fails and returns null.
			masterCount = app.appState.masterGroups.size();
			// An index past the end is pulled back to the last group, so with 3 groups index 5 becomes 2.
			if (currentIndex >= masterCount && currentIndex != 0)
				currentIndex = masterCount - 1;

			// A press on the left arrow at the first group gives -1, which becomes 0 here.
			if (currentIndex < 0)
				currentIndex = 0;
			// Written back so that the arrows' next step starts from the clamped index and not
			// from an out-of-range value.
			app.reconnectCount = currentIndex;

			try {
				// The header shows the group's first entry. An empty group or a failing lookup
				// ends in the catch below, where master keeps its earlier value.
				master = app.appState.masterGroups.get(currentIndex).get(0);
				return app.appState.masters.getMasterMap(app.appState.masterGroups.get(currentIndex));
			} catch (Exception e) {
				// Any failure is logged and turned into a null map, so the screen goes on without
				// throwing.
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	@Override
	public final int getPageId() {
		// Page id and request code share the value 50.
		return 50;
	}

	@Override
	public final int getRequestCode() {
		return 50;
	}

	@Override
	public final int[] getTitleIds() {
		return new int[] {
				R.id.tvTitle, R.string.db_master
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
