/*
 * Turns fingerprint sign-in on or off, keeping the state in the "SETTING_SAVE_TOUCH_ID" boolean
 * preference. setupLayout finds the two buttons and reads the flag. refresh re-reads the flag and
 * switches the submit button, image and texts between the active and inactive states.
 * bindListeners gives submit ClickActionListener2 code 12 and makes cancel finish the screen.
 * fingerprintListener handles the authentication result by replacing the shown dialog; on success
 * it writes the flag and calls refresh.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import auth.FingerprintCallback;
import fingerprint.FingerprintHelper;
import app.handlers.ClickActionListener2;

public class SettingIDActivity extends BaseActivity {
   public Button submitButton;
   public Button cancelButton;
   /**
    * A copy of the preference, read again on every refresh.
    */
   public boolean touchIdSaved;
   public FingerprintCallback pendingTask;
   public AlertDialog dialog;
   public AlertDialog.Builder dialogBuilder;
   public FingerprintHelper touchIdAuthenticator;
   /**
    * All three callbacks dismiss dialog and reuse dialogBuilder, so both must be set before any
    * result arrives.
    */
   public FingerprintHelper.Listener fingerprintListener = new FingerprintHelper.Listener() {
      @Override
      public final void onError(CharSequence message) {
         // The builder is reused, so each setter here overrides what an earlier callback set. The
         // cancel button's handler is built with this listener, not with the activity.
         SettingIDActivity.this.dialog.dismiss();
         SettingIDActivity.this.dialogBuilder.setMessage(message).setCancelable(false).setNegativeButton(SettingIDActivity.this.res.getString(R.string.btn_cancel), new PanelRenderer(this));
         SettingIDActivity activity = SettingIDActivity.this;
         activity.dialog = activity.dialogBuilder.create();
         SettingIDActivity.this.dialog.show();
      }

      @Override
      public final void onFailed() {
         SettingIDActivity.this.dialog.dismiss();
         SettingIDActivity.this.dialogBuilder.setMessage(SettingIDActivity.this.res.getString(R.string.id_fail)).setCancelable(false).setNegativeButton(SettingIDActivity.this.res.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
               dialogInterface.cancel();
               // Closing the failure dialog also cancels the pending fingerprint task.
               SettingIDActivity.cancelPendingTask(SettingIDActivity.this);
            }
         });
         SettingIDActivity activity = SettingIDActivity.this;
         activity.dialog = activity.dialogBuilder.create();
         SettingIDActivity.this.dialog.show();
      }

      @Override
      public final void onSucceeded() {
         SettingIDActivity.this.dialog.dismiss();
         SharedPreferences.Editor editor = SettingIDActivity.this.preferences.edit();
         editor.putBoolean("SETTING_SAVE_TOUCH_ID", true);
         // commit writes synchronously before refresh redraws the screen in its active state.
         editor.commit();
         SettingIDActivity.this.refresh();
      }
   };

   /**
    * Static and null-checked. It clears the field after cancelling, so a second call does nothing.
    */
   public static void cancelPendingTask(SettingIDActivity activity) {
      FingerprintCallback task = activity.pendingTask;
      if (task != null) {
         task.cancel();
         activity.pendingTask = null;
      }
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
   public final void setupLayout() {
      this.setContentView(R.layout.v_setup_id);
      this.submitButton = (Button)this.findViewById(R.id.btnSubmit);
      this.cancelButton = (Button)this.findViewById(R.id.btnCancel2);
      // Defaults to false when the preference has never been written.
      this.touchIdSaved = this.preferences.getBoolean("SETTING_SAVE_TOUCH_ID", false);
   }

   @Override
   public final void handleMessage(Message message) {
   }

   @Override
   public final void onPause() {
      super.onPause();
   }

   @Override
   public final boolean needsConnection() {
      return true;
   }

   @Override
   public final int getMenuPageId() {
      return 78;
   }

   @Override
   public final int getPageId() {
      return 78;
   }

   @Override
   public final void refresh() {
      // Re-reading here lets a flag written by onSucceeded show up straight away.
      this.touchIdSaved = this.preferences.getBoolean("SETTING_SAVE_TOUCH_ID", false);
      if (this.touchIdSaved) {
         this.submitButton.setText(this.res.getString(R.string.Deactivate));
         this.submitButton.setBackgroundResource(R.drawable.btn_deactivate);
         ((ImageView)this.findViewById(R.id.img_touch)).setImageResource(R.drawable.img_done);
         ((TextView)this.findViewById(R.id.txt_id)).setText(this.res.getString(R.string.id_text_ok));
         ((TextView)this.findViewById(R.id.txt_done)).setVisibility(View.VISIBLE);
      } else {
         this.submitButton.setText(this.res.getString(R.string.Activate));
         this.submitButton.setBackgroundResource(R.drawable.btn_submit);
         ((ImageView)this.findViewById(R.id.img_touch)).setImageResource(R.drawable.img_finger);
         ((TextView)this.findViewById(R.id.txt_id)).setText(this.res.getString(R.string.id_text));
         ((TextView)this.findViewById(R.id.txt_done)).setVisibility(View.GONE);
      }

   }

   @Override
   public final void bindListeners() {
      this.submitButton.setOnClickListener(new ClickActionListener2(this, 12));
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SettingIDActivity.this.finish();
         }
      });
   }
}
