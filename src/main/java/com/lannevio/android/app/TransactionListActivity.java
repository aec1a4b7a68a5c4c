/*
 * Lists the transactions in appState.transactions, re-keyed as "date|ticket". setupLayout must run
 * before refresh, because refresh sets the adapter on listView. The first refresh builds the
 * TransactionListAdapter, and later calls only swap its data and notify. A message with what 26
 * lazily builds an OpenPositionOverlay and shows it. Once it exists, every refresh also refreshes
 * its adapter.
 */
package com.lannevio.android.app;

import android.os.Message;
import android.widget.ListView;

import app.format.NumberUtils;
import app.format.TouchClickListener;
import com.lannevio.android.app.AppConfig;
import app.model.ServerMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TransactionListActivity
extends BaseActivity {
   public ListView listView = null;
   public TransactionListAdapter adapter = null;
   public OpenPositionOverlay refresher;

   @Override
   public final boolean needsConnection() {
      return true;
   }

   @Override
   public final boolean allowsOrientationChange() {
      return true;
   }

   @Override
   public final boolean keepsScreenOn() {
      return true;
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
   public final boolean showsQuoteBar() {
      return true;
   }

   @Override
   public final boolean showsFooter() {
      return true;
   }

   @Override
   public final void setupLayout() {
      // Both layouts must contain lvTransaction, since the next line looks it up.
      this.setContentView(AppConfig.debugMode ? R.layout.v_transaction_new : R.layout.v_transaction);
      this.listView = (ListView)this.findViewById(R.id.lvTransaction);
   }

   // Re-keys the transactions by "date|ticket", using the expire time when present
   public static HashMap keyByDateAndTicket(HashMap input) {
      HashMap output = new HashMap<>(20);
      for (Map.Entry entry : (Set<Map.Entry>)input.entrySet()) {
         StringBuilder key = new StringBuilder();
         Date date = ((ServerMessage)entry.getValue()).expireTime != null ? ((ServerMessage)entry.getValue()).expireTime : ((ServerMessage)entry.getValue()).createTime;
         output.put(key.append(NumberUtils.dateFormat.format(date)).append("|").append(((ServerMessage)entry.getValue()).ticket).toString(), (ServerMessage)entry.getValue());
      }
      return output;
   }

   @Override
   public final void refresh() {
      // The adapter is created once. It needs guestMessenger and mainHandler to be ready by the
      // first refresh.
      if (this.adapter == null) {
         this.adapter = new TransactionListAdapter(this, TransactionListActivity.keyByDateAndTicket(this.application.appState.transactions), this.guestMessenger, this.mainHandler, new TouchClickListener());
         this.listView.setAdapter(this.adapter);
      } else {
         this.adapter.setData(TransactionListActivity.keyByDateAndTicket(this.application.appState.transactions));
         this.adapter.notifyDataSetChanged();
      }
      // The overlay exists only after a message 26 has arrived.
      if (this.refresher != null) {
         this.refresher.adapter.refresh();
      }
   }

   @Override
   public final void bindListeners() {
   }

   @Override
   public final void handleMessage(Message msg) {
      if (msg.what == 26) {
         // Built once and reused. Each new message 26 shows it again and resets its adapter before
         // refreshing it.
         if (this.refresher == null) {
            this.refresher = new OpenPositionOverlay(this, this.findViewById(R.id.rlTop), this.application, this.guestMessenger, this.replyMessenger);
         }
         this.refresher.popupHolder.show();
         this.refresher.adapter.reset();
         this.refresher.adapter.refresh();
      }
   }

   @Override
   public final int getMenuPageId() {
      return 10;
   }

   @Override
   public final int getPageId() {
      return 10;
   }
}
