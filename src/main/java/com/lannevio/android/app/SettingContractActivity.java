/*
 * Shows and edits one contract's trading settings: default lot, slippage, and limit and stop pips.
 * setupLayout finds the contract from the intent's "contract" extra and loads the stored settings.
 * It pairs the contract's name with its settings, or with the defaults, in a ContractSelection,
 * and builds three ContractEditor panels and a LotPicker. It passes the activity itself to every
 * click listener, then swaps refreshTask for a SettingContractViewUpdater and runs it once.
 * refresh later rebuilds the selection only when the contract's name no longer matches it.
 */
package com.lannevio.android.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.format.NumberUtils;
import app.handlers.LotPickerCancelListener;
import app.handlers.ActivityConstantReader;
import app.handlers.SettingContractEditorCancelListener;
import app.handlers.SettingContractClickListener;
import app.handlers.SettingContractEditorClickListener;
import app.handlers.SettingContractInputClickListener;
import app.handlers.SettingContractViewUpdater;
import app.model.Quote;
import app.data.PriceOptions;

import java.math.BigDecimal;

public class SettingContractActivity
extends BaseActivity {
   public static final int DEFAULT_MODE;
   public Handler handler;
   /**
    * The name and settings the views show. ContractSelection's fields are final, so the whole
    * object is replaced rather than changed in place.
    */
   public SettingContractActivity.ContractSelection selection;
   /** The contract edited: the one the list's row passes as "contract". */
   public Quote contract;
   { refreshTask = new ActivityConstantReader(1); }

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

   /**
    * The order matters: contract must be set before the selection and the LotPicker read it, and
    * refreshTask must be replaced before the final run. Listeners of one class are told apart by
    * the integer passed in, e.g. SettingContractClickListener 0 on OK and 1 on Cancel.
    */
   @Override
   public final void setupLayout() {
      // Checkbox icons are scaled down to 23x23 when they are bitmaps
      Drawable checkedIcon = this.getDrawable(R.drawable.icon_checkedbox);
      // Only bitmap drawables are rescaled, with filtering on; any other drawable type keeps its
      // own size.
      if (checkedIcon instanceof BitmapDrawable) {
         checkedIcon = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable)checkedIcon).getBitmap(), 23, 23, true));
      }

      Drawable uncheckedIcon = this.getDrawable(R.drawable.icon_checkbox);
      if (uncheckedIcon instanceof BitmapDrawable) {
         uncheckedIcon = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable)uncheckedIcon).getBitmap(), 23, 23, true));
      }

      this.setContentView(R.layout.v_setup_contract);
      this.contract = this.application.appState.getQuote(this.getIntent().getStringExtra("contract"));
      // The settings must be loaded before contractSettings is read on the next line.
      this.application.appState.loadContractSettings();
      // When the contract has no entry, this falls back to NumberUtils.defaultContractSettings.
      this.selection = new SettingContractActivity.ContractSelection(this.contract.name, this.application.appState.contractSettings.getOrDefault(this.contract.name, NumberUtils.defaultContractSettings));
      View topView = this.findViewById(R.id.rlTop);
      // Bound to the main looper, so anything posted to it runs on the UI thread.
      this.handler = new Handler(this.getMainLooper());
      TextView titleView = this.findViewById(R.id.tvTitleContractSetting);
      // BigDecimal.valueOf goes through the double's shortest decimal string, so a price of 1.1
      // becomes exactly 1.1 rather than its long binary expansion.
      LotPicker lotPanel = new LotPicker(this.getApplicationContext(), topView, BigDecimal.valueOf(this.contract.effectivePrice()));
      // Slippage, limit and stop each get their own ContractEditor, all anchored to the same top
      // view.
      ContractEditor slippagePanel = new ContractEditor(this.getApplicationContext(), topView);
      Button slippageButton = this.findViewById(R.id.btnSlippage);
      Button defaultLotButton = this.findViewById(R.id.btnDefaultLot);
      TextView limitView = this.findViewById(R.id.tvLimit);
      Button limitPipsButton = this.findViewById(R.id.btnLimitPips);
      ContractEditor limitPanel = new ContractEditor(this.getApplicationContext(), topView);
      TextView stopView = this.findViewById(R.id.tvStop);
      Button stopPipsButton = this.findViewById(R.id.btnStopPips);
      ContractEditor stopPanel = new ContractEditor(this.getApplicationContext(), topView);
      Button okButton = this.findViewById(R.id.btnOK);
      Button cancelButton = this.findViewById(R.id.btnCancel);
      okButton.setOnClickListener(new SettingContractClickListener(this, 0));
      cancelButton.setOnClickListener(new SettingContractClickListener(this, 1));
      // This replaces the ActivityConstantReader from the instance initializer. The updater
      // receives every view it fills plus both scaled checkbox icons.
      this.refreshTask = new SettingContractViewUpdater(this, titleView, defaultLotButton, slippageButton, limitPipsButton, limitView, checkedIcon, uncheckedIcon, stopPipsButton, stopView);
      slippageButton.setOnClickListener(new SettingContractEditorClickListener(this, slippagePanel, 3));
      defaultLotButton.setOnClickListener(new SettingContractInputClickListener(this, lotPanel, 1));
      limitView.setOnClickListener(new SettingContractClickListener(this, 2));
      limitPipsButton.setOnClickListener(new SettingContractEditorClickListener(this, limitPanel, 4));
      // A panel's confirm button uses a different code from its opener: the limit panel uses 4 and
      // 5, the stop panel 0 and 1, and the slippage panel 3 and 2.
      limitPanel.confirmButton.setOnClickListener(new SettingContractEditorClickListener(this, limitPanel, 5));
      limitPanel.cancelButton.setOnClickListener(new SettingContractEditorCancelListener(limitPanel, 2));
      stopView.setOnClickListener(new SettingContractClickListener(this, 3));
      stopPipsButton.setOnClickListener(new SettingContractEditorClickListener(this, stopPanel, 0));
      stopPanel.confirmButton.setOnClickListener(new SettingContractEditorClickListener(this, stopPanel, 1));
      stopPanel.cancelButton.setOnClickListener(new SettingContractEditorCancelListener(stopPanel, 0));
      lotPanel.confirmButton.setOnClickListener(new SettingContractInputClickListener(this, lotPanel, 0));
      lotPanel.cancelButton.setOnClickListener(new LotPickerCancelListener(lotPanel, 1));
      slippagePanel.confirmButton.setOnClickListener(new SettingContractEditorClickListener(this, slippagePanel, 2));
      slippagePanel.cancelButton.setOnClickListener(new SettingContractEditorCancelListener(slippagePanel, 1));
      // This first run fills the views from the selection just built.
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
      // refresh reads only the in-memory settings map and does not call loadContractSettings
      // again. While the names match, the current selection is left untouched.
      Quote account = this.contract;
      // Reload the settings only when the selected contract changed
      if (!account.name.equals(this.selection.symbol)) {
         this.selection = new SettingContractActivity.ContractSelection(account.name, this.application.appState.contractSettings.getOrDefault(account.name, NumberUtils.defaultContractSettings));
         this.refreshTask.run();
      }

   }

   /**
    * An immutable pairing of a contract name with the PriceOptions shown for it.
    */
   public static final class ContractSelection {
      public final String symbol;
      public final PriceOptions contractInfo;

      public ContractSelection(String symbol, PriceOptions contractInfo) {
         this.symbol = symbol;
         this.contractInfo = contractInfo;
      }
   }
}
