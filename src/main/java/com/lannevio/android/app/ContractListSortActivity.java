/*
 * Lets the user reorder the contract list by dragging and stores that order in preferences.
 * initViews finds the buttons and list, then initSortList fills an ArrayAdapter with one
 * identifier per contract, shows each row by its quote's localized name, and wires the drop and
 * remove listeners and a FloatViewManager. Drops and removals edit the adapter and set isChanged,
 * which shows the reset button. Back presses go through confirmExit, while the static helpers call
 * superOnBackPressed and skip its prompt.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.app.widget.dslv.DragSortListView;

import app.format.NumberUtils;
import app.handlers.ContractSortClickListener;
import app.handlers.ContractSortDialogListener;
import app.handlers.ValueExtractor;
import app.model.Quote;
import app.json.JsonArray;
import app.json.JsonParser;
import dragsort.FloatViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ContractListSortActivity extends BaseActivity {
	public static final int INITIAL_STATE = 0;
	
	public DragSortListView sortList;
	public ImageView saveButton = null;
	public ImageView backButton = null;
	public ImageView resetButton = null;
	public boolean isChanged = false;
	
	/**
	 * Holds contract identifiers, not display names; its order is exactly what saveSortOrder
	 * stores.
	 */
	public ArrayAdapter<String> contractAdapter;
	
	/*DRAG AND DROP MANAGER*/
	public DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public final void drop(int from, int to) {
			// Dropping an item on its own slot changes nothing and does not mark the list changed.
			if(from != to) {
				// The item is read before removal and reinserted at to, indexed after removal;
				// from 2 to 0 with A,B,C gives C,A,B.
				String item = contractAdapter.getItem(from);
				contractAdapter.remove(item);
				contractAdapter.insert(item, to);
				isChanged = true;
				resetButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public final void remove(int which) {
			// Removes by value, so with duplicate identifiers the first equal entry goes, which
			// may not sit at which.
			contractAdapter.remove(contractAdapter.getItem(which));
			isChanged = true;
			resetButton.setVisibility(View.VISIBLE);
		}
	};
	
	public static void saveAndExit(ContractListSortActivity activity) {
		// Saving happens before leaving, and the toast uses the activity as its context.
		activity.saveSortOrder();
		activity.superOnBackPressed();
		Toast.makeText(activity, R.string.lb_successful_save, Toast.LENGTH_LONG).show();
	}
	
	public static void saveAndExitFromDialog(ContractListSortActivity activity) {
		activity.saveSortOrder();
		activity.superOnBackPressed();
		Toast.makeText(activity, R.string.lb_successful_save, Toast.LENGTH_LONG).show();
	}
	
	public final void initSortList() {		
		// Each quote is reduced to the string from ValueExtractor(2); getView later passes that
		// string to appState.getQuote to find the row's display name.
		List<String> contractList = NumberUtils.streamContracts(application.appState, true)
				.map(quote -> (String) new ValueExtractor(2).apply(quote))
				.collect(Collectors.toList());
		
		// resetButton must already be bound, so initViews finds the views before calling this;
		// reloading marks the list unchanged.
		resetButton.setVisibility(View.INVISIBLE);
		this.isChanged = false;
		
		this.contractAdapter = new ArrayAdapter<String>(
				getApplicationContext(), 
				R.layout.list_item_contract, 
				R.id.ContractName, 
				contractList) {
	
			@Override
			public final View getDropDownView(int position, View convertView, ViewGroup parent) {
				return this.getView(position, convertView, parent);
			}
			
			@Override
			public final View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
                    convertView = layoutInflater
                            .inflate(R.layout.list_item_contract,
                                    parent, false);
                }
				TextView text = (TextView) convertView.findViewById(R.id.ContractName);
                String item = this.getItem(position);
                Quote quote = application.appState.getQuote(item);
                
                // With no matching quote the text is left alone, so a recycled row keeps the name
                // it showed before.
                if(quote!=null) {
                	 text.setText(quote.localizedName(getLocale()));
                }
                
				return convertView;
			}
		};
		sortList.setAdapter(contractAdapter);
		sortList.setDropListener(dropListener);
		sortList.setRemoveListener(removeListener);
		
		// The manager serves as both float view manager and touch listener, so touches reach it to
		// start drags from the ContractName_bg2 handle; sorting is on and removal off.
		FloatViewManager contractManager = new FloatViewManager(sortList, 0, 0, 1, 0, 0);
		contractManager.dragHandleId = R.id.ContractName_bg2;
		contractManager.removeEnabled = false;
		contractManager.sortEnabled = true;
		contractManager.dragInitMode = 1;
				
		sortList.setFloatViewManager(contractManager);
		sortList.setOnTouchListener(contractManager);
		sortList.setDragEnabled(true);
	}

	public final void saveSortOrder() {
		List<String> contractList = new ArrayList<String>();
		
		for(int i = 0; i <  contractAdapter.getCount(); i++) {
			String productID = contractAdapter.getItem(i);
			contractList.add(productID);
		}

		SharedPreferences.Editor editor = this.preferences.edit();
		JsonParser parser;
		
		// A stored value that fails to parse falls back to a new JsonParser instead of stopping
		// the save; when nothing is stored the default is {}.
		try {
			parser = new JsonParser(preferences.getString("CONTRACT_SEQUENCE_SORT", "{}"));
		} catch (Exception e) {
			parser = new JsonParser();
		}
		
		String accountCode = "";
		// In demo mode the order is stored under the account id, so each demo account id gets its
		// own entry.
		if(this.application.demoMode) {
			accountCode = this.application.appState.accountId;
		}
		
		try {
			// A failing putArray is ignored and the parser is still written back.
			parser.putArray(new JsonArray(contractList), accountCode);
		} catch (Exception e) {}

		editor.putString("CONTRACT_SEQUENCE_SORT", parser.toString());
		editor.apply();
	}
	
	public static void exitWithoutSaving(ContractListSortActivity activity) {
		activity.superOnBackPressed();
	}
	
	public final void confirmExit() {
		// Without changes the page closes at once; otherwise the yes and no buttons get
		// ContractSortDialogListener codes 0 and 1.
		if(isChanged) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this, AppConfig.dialogTheme);
			alert.setTitle(R.string.lb_caution);
			alert.setMessage(R.string.msg_save_or_not);
			alert.setPositiveButton(R.string.yes, new ContractSortDialogListener(this, 0));
			alert.setNegativeButton(R.string.no, new ContractSortDialogListener(this, 1));
			alert.show();
		}
		else
		{
			// Calls super directly, since this class's onBackPressed would route back into
			// confirmExit.
			super.onBackPressed();
		}
	}
	@Override
	public final boolean isSortable() {
		return false;
	}
	
	@Override
	public final void initViews() {
		setContentView(R.layout.v_list_contract_sort);
		
		sortList = (DragSortListView)findViewById(R.id.listView);
		saveButton =  (ImageView) findViewById(R.id.btnSave);
		backButton =  (ImageView) findViewById(R.id.btnBack);
		resetButton = (ImageView) findViewById(R.id.btnReset);
		
		initSortList();
	}
	
	@Override
	public final boolean hasSearch() { return true;}
	
	@Override
	public final boolean hasFilter() { return true;}

	@Override
	public final boolean hasHeader() { return true; }
	
	@Override
	public final boolean hasFooter() { return true; }
	
	@Override
	public final void initListeners() {
		saveButton.setOnClickListener(new ContractSortClickListener(this, 0));
		 backButton.setOnClickListener(new ContractSortClickListener(this, 1));
		resetButton.setOnClickListener(new ContractSortClickListener(this, 2));
	}
	
	@Override public final int getPageType() { return 82; }
	@Override public final int getMenuId() { return 82; }
	@Override public final boolean isBackEnabled() { return true; }
	@Override public final boolean isCacheEnabled() { return true; }
	
	@Override public final void handleMessage(Message msg) {}
	@Override public final void refreshList() {}
	
	@Override
	public final void onBackPressed() {
		confirmExit();
	}
	
	 

	    @Override
	    public final void onResume() {
	        super.onResume();
	    }
	
	// lets the static helpers leave the page without the save prompt
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
