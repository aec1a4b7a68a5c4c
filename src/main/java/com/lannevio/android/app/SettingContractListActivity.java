/*
 * Lists the settings of every contract, one row per (name, PriceOptions) pair held in
 * contractList. setupLayout attaches an anonymous ContractAdapter that reads contractList live. It
 * then fills contractList from NumberUtils.streamContracts through ContractPairFunction and runs
 * an AdapterRefreshRunnable to redraw. refresh rebuilds the list only when
 * appState.contractSettings is a different map object from the one last seen. Each row gets a
 * ClickActionListener with code 4 that carries its pair.
 */
package com.lannevio.android.app;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.format.NumberUtils;
import app.handlers.AdapterRefreshRunnable;
import app.handlers.ClickActionListener;
import app.handlers.ClickActionListener2;
import app.handlers.ContractPairFunction;
import app.handlers.ActivityConstantReader;
import app.handlers.ValueConverter;
import app.data.PriceOptions;
import app.state.AppState;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SettingContractListActivity extends BaseActivity {
   /**
    * This is compared by reference in refresh. Starting from the empty map makes the first refresh
    * rebuild, unless appState holds that same instance.
    */
   public Map<String, PriceOptions> lastContracts = Collections.emptyMap();
   /**
    * Empty until setupLayout runs. The adapter reads this field on every call, so assigning a new
    * list and rerunning refreshTask is enough to redraw.
    */
   public List<Pair<String, PriceOptions>> contractList = Collections.emptyList();
   public static final int DEFAULT_MODE;
   { refreshTask = new ActivityConstantReader(2); }

   static {
      DEFAULT_MODE = 0;
   }

   @Override
   public final boolean keepsScreenOn() {
      return true;
   }

   @Override
   public final boolean showsQuoteBar() {
      return false;
   }

   @Override
   public final boolean showsMenuButton() {
      return true;
   }

   @Override
   public final boolean showsHeader() {
      return true;
   }

   @Override
   public final boolean showsFooter() {
      return true;
   }

   @Override
   public final boolean allowsOrientationChange() {
      return true;
   }

   @Override
   public final void bindListeners() {
   }

   @Override
   public final void setupLayout() {
      this.setContentView(R.layout.v_setup_contract_list);
      new Handler(this.getMainLooper());
      BaseAdapter contractAdapter = new ContractAdapter() {
         @Override
         public final int getCount() {
            return SettingContractListActivity.this.contractList.size();
         }

         @Override
         public final Object getItem(int position) {
            return SettingContractListActivity.this.contractList.get(position);
         }

         @Override
         public final long getItemId(int position) {
            // The id is the name's hashCode, so two names with equal hashes share an id.
            return (long)((String)((Pair)SettingContractListActivity.this.contractList.get(position)).first).hashCode();
         }

         @Override
         public final View getView(final int index, View convertView, final ViewGroup parent) {
            SettingContractListActivity.ContractRowHolder holder;
            // The row background is set only when a row is inflated. The two view types, split by
            // odd and even position, make ListView recycle a row only into a position of the same
            // parity, e.g. position 3 (type 1) gets only views inflated at odd positions and keeps
            // the odd background.
            if (convertView == null) {
               convertView = SettingContractListActivity.this.getLayoutInflater().inflate(R.layout.list_item_setting_contract, (ViewGroup)null, true);
               holder = new SettingContractListActivity.ContractRowHolder();
               holder.contractView = convertView.findViewById(R.id.tvContract);
               holder.limitView = convertView.findViewById(R.id.tvLimit);
               holder.lotView = convertView.findViewById(R.id.tvLot);
               holder.slippageView = convertView.findViewById(R.id.tvSlippage);
               holder.stopView = convertView.findViewById(R.id.tvStop);
               convertView.setBackgroundResource(index % 2 != 0 ? R.drawable.list_row_odd_normal : R.drawable.list_row_even_normal);
               convertView.setTag(holder);
            } else {
               holder = (SettingContractListActivity.ContractRowHolder)convertView.getTag();
            }

            Pair<String, PriceOptions> contract = (Pair)SettingContractListActivity.this.contractList.get(index);
            // A null entry returns the view as it is, still showing whatever an earlier row put in
            // it.
            if (contract == null) {
               return convertView;
            } else {
               // A new listener is made on each bind so that a recycled row carries the pair it
               // now shows.
               convertView.setOnClickListener(new ClickActionListener(4, this, contract));
               String contractName = SettingContractListActivity.this.application.appState.getQuote((String)contract.first).localizedName(SettingContractListActivity.this.getLocale());
               holder.contractView.setText(contractName);
               holder.lotView.setText(NumberUtils.lotFormat.format(((PriceOptions)contract.second).defaultLot));
               holder.slippageView.setText(((PriceOptions)contract.second).slippage.toString());
               // limitPips and stopPips are optional. A present value goes through ValueConverter
               // 6 or 7, and an absent one shows "-".
               holder.limitView.setText((CharSequence)((PriceOptions)contract.second).limitPips.map(new ValueConverter(6)).orElse("-"));
               holder.stopView.setText((CharSequence)((PriceOptions)contract.second).stopPips.map(new ValueConverter(7)).orElse("-"));
               return convertView;
            }
         }

         @Override
         public final int getViewTypeCount() {
            return 2;
         }

         @Override
         public final int getItemViewType(int position) {
            return position % 2;
         }
      };
      ListView recordList = this.findViewById(R.id.lvRecord);
      recordList.setSelected(true);
      recordList.setAdapter(contractAdapter);
      this.findViewById(R.id.btnBack).setOnClickListener(new ClickActionListener2(this, 11));
      // This replaces the ActivityConstantReader set in the initializer, so later runs redraw the
      // adapter.
      this.refreshTask = new AdapterRefreshRunnable(contractAdapter, 2);
      // setupLayout maps with ContractPairFunction code 0 and refresh with code 1, both over
      // streamContracts(appState, false).
      this.contractList = (List)NumberUtils.streamContracts(this.application.appState, false).map(new ContractPairFunction(this, 0)).collect(Collectors.toList());
      this.refreshTask.run();
   }

   @Override
   public final void handleMessage(Message message) {
   }

   @Override
   public final boolean needsConnection() {
      return true;
   }

   @Override
   public final int getMenuPageId() {
      return 89;
   }

   @Override
   public final int getPageId() {
      return 89;
   }

   @Override
   public final void refresh() {
      AppState appState = this.application.appState;
      // Rebuild the list only when a new settings map was published
      if (this.lastContracts != (this.lastContracts = appState.contractSettings)) {
         this.contractList = (List)NumberUtils.streamContracts(appState, false).map(new ContractPairFunction(this, 1)).collect(Collectors.toList());
         this.refreshTask.run();
      }

   }

   /** The list's adapter; the rows' click listener (ClickActionListener 4) reaches the activity through it. */
   public abstract class ContractAdapter extends BaseAdapter {
      public final SettingContractListActivity activity = SettingContractListActivity.this;
   }

   /**
    * Caches a row's five TextViews so findViewById runs once per inflated row.
    */
   public final class ContractRowHolder {
      public TextView contractView;
      public TextView lotView;
      public TextView slippageView;
      public TextView limitView;
      public TextView stopView;
   }
}
