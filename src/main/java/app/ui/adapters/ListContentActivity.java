package app.ui.adapters;

import android.widget.AbsListView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;

/**
 * ListActivity with the support of using hashmap as data source
 */
public abstract class ListContentActivity extends BaseActivity {

	public MapListAdapter<?, ?> adapter = null;

	public ListView listView = null;

	public View header = null;

	@Override
	public final boolean usesDefaultLayout() {
		return false;
	}

	@Override
	public final void initLayout() {
		
		setContentView(getLayoutId());
		// Both ids must be above 0. A value of -1 or 0 skips the header.
		if (getHeaderLayoutId() > 0 && getHeaderContainerId() > 0) {

			header = inflater.inflate(getHeaderLayoutId(), null);
			
			// add the header to its container
			LinearLayout containerHeader = (LinearLayout) findViewById(getHeaderContainerId());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Without an index the header goes after the container's existing children.
			containerHeader.addView(header, params);
		}

		adapter = createAdapter();
		// listView is still null during onAdapterReady. Only adapter is set.
		onAdapterReady();

		// The layout must hold a ListView with id lvContent.
		listView = (ListView) findViewById(R.id.lvContent);
		listView.setAdapter(adapter);
		
		// Listview scroll event listener
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		
		// These run in this order, after the adapter is attached to the list.
		onListReady();
		
		onSetup();
		
		onInitComplete();
	}

	/**
	 * Redraws the list from the content already loaded, on every resume (the paging arrows call
	 * onResume for this): the update hooks, and onAdapterReady, which rebinds the adapter.
	 */
	@Override
	public void onResumeExtra() {
		onBeforeUpdate();
		updateView();
		onAdapterReady();
		onAfterUpdate();
		onListUpdated();
	}

	public abstract void onInitComplete();
	
	/**
	 * Creates the adapter of the list.
	 * */
	public abstract MapListAdapter<?, ?> createAdapter();

	/**
	 * Option of explicit setup sequence
	 */
	public abstract void onSetup();
	
	/**
	 * If no show, just return -1.
	 * 
	 * @return
	 */
	public abstract int getHeaderContainerId();

	/**
	 * If no show, just return -1.
	 * 
	 * @return
	 */
	public abstract int getHeaderLayoutId();
	
	/**
	 * Overriding to set the layout of content view whole.
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	/**
	 * Initialize the adapter. You can check the value of "adapter" object.
	 */
	public abstract void onAdapterReady();

	public abstract void onListReady();
}
