/*
 * Shows the terms layout full-screen, with the quote bar, menu button, header and footer all
 * hidden. It needs no connection. refresh, bindListeners and handleMessage do nothing.
 */
package com.lannevio.android.app;

import android.os.Message;

public class TermsNConditionActivity
extends BaseActivity {
   @Override
   public final boolean showsQuoteBar() {
      return false;
   }

   @Override
   public final boolean showsMenuButton() {
      return false;
   }

   @Override
   public final boolean showsHeader() {
      return false;
   }

   @Override
   public final boolean showsFooter() {
      return false;
   }

   @Override
   public final boolean keepsScreenOn() {
      return true;
   }

   @Override
   public final boolean allowsOrientationChange() {
      return true;
   }

   @Override
   public final void setupLayout() {
      this.setContentView(R.layout.v_terms);
   }

   @Override
   public final void refresh() {
   }

   @Override
   public final void bindListeners() {
   }

   @Override
   public final boolean needsConnection() {
      // This page needs no connection, unlike the other screens shown here.
      return false;
   }

   @Override
   public final void handleMessage(Message msg) {
   }
}
