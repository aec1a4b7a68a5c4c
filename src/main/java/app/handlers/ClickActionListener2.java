/*
 * Routes a view click to one branch, chosen by the action code given at construction, and casts
 * the stored target to the class that branch expects. Several branches read an index, key or pair
 * from the clicked view's tag. They store the chosen item in the target's shared app state, then
 * send a numbered request through ArcFourState.sendRequest using the target's messengers. Other
 * branches build and show popup menus, dialogs or a deal picker, finish an activity, or run a
 * Runnable held by the target. The fingerprint-setup branch runs its checks in order and stops at
 * the first failing one with a dialog.
 */
package app.handlers;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.ContractDealHolder;
import com.lannevio.android.app.ContractListActivity;
import com.lannevio.android.app.ContractListGuestActivity;
import com.lannevio.android.app.ContractRowHolder;
import com.lannevio.android.app.ExecutedOrderAdapter;
import com.lannevio.android.app.LiquidationActivity;
import com.lannevio.android.app.LiquidationAdapter;
import com.lannevio.android.app.NewPriceAlertActivity;
import com.lannevio.android.app.OpenPositionSummaryActivity;
import com.lannevio.android.app.PriceAlertActivity;
import com.lannevio.android.app.SettingContractListActivity;
import com.lannevio.android.app.SettingIDActivity;
import com.lannevio.android.app.SettingsHolder;

import auth.FingerprintCallback;
import fingerprint.FingerprintHelper;
import app.format.ArcFourState;
import app.order.PositionDetailPresenter;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each instance pairs one target with one action code, and the same class serves many screens, so
 * that pairing decides both the branch taken and the class the target is cast to.
 */
public final class ClickActionListener2 implements View.OnClickListener {
    /**
     * Values 0 through 12 each have their own branch in onClick; 13 and every other value run the
     * target's refresher.
     */
    public final int action;
    /**
     * Must be an instance of the class that the action's branch casts to, otherwise onClick throws
     * ClassCastException on that branch's first line, before any state changes.
     */
    public final Object target;

    /**
     * Arguments come target first, then action, the reverse of the field order.
     */
    public ClickActionListener2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                ContractRowHolder h = (ContractRowHolder) this.target;
                // The view tag must hold an Integer index into the cancelled-order list; a null tag fails
                // on unboxing.
                int idx = (int) v.getTag();
                // The chosen item goes into h.app.selectedProduct rather than into the request,
                // which is sent with null extras.
                h.app.selectedProduct = h.app.appState.labelItemList.get(idx);
                ArcFourState.sendRequest(h.service, h.replyMessenger, 38, null);
                break;
            }
            case 1: {
                ContractListActivity h = (ContractListActivity) this.target;
                PopupMenu popup = new PopupMenu(h, v);
                // Mode 0 of ContractMenuItemListener goes with this screen; the guest branch below
                // passes mode 1.
                popup.setOnMenuItemClickListener(new ContractMenuItemListener(h, 0));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.price_setting, popup.getMenu());
                // Both the sort item and the contract-setting item are enabled and shown here.
                popup.getMenu().findItem(R.id.menuItemSort).setEnabled(true).setVisible(true);
                popup.getMenu().findItem(R.id.menuItemContractSetting).setEnabled(true).setVisible(true);
                popup.show();
                break;
            }
            case 2: {
                ContractListGuestActivity h = (ContractListGuestActivity) this.target;
                PopupMenu popup = new PopupMenu(h, v);
                popup.setOnMenuItemClickListener(new ContractMenuItemListener(h, 1));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.price_setting, popup.getMenu());
                popup.getMenu().findItem(R.id.menuItemSort).setEnabled(true).setVisible(true);
                // Guests get the same menu file with the contract-setting item disabled and
                // hidden, so sort is the only item this code forces visible.
                popup.getMenu().findItem(R.id.menuItemContractSetting).setEnabled(false).setVisible(false);
                popup.show();
                break;
            }
            case 3: {
                ExecutedOrderAdapter h = (ExecutedOrderAdapter) this.target;
                // Follows the same pattern as action 0 but indexes rangeItemList and sends request
                // 39, so the tag must be an Integer within that list's bounds.
                int idx = (int) v.getTag();
                h.app.selectedProduct = h.app.appState.rangeItemList.get(idx);
                ArcFourState.sendRequest(h.service, h.replyMessenger, 39, null);
                break;
            }
            case 4: {
                LiquidationActivity h = (LiquidationActivity) this.target;
                Map liquidationAvailableDeals;
                // A missing showAllPosition extra defaults to true, so the whole positionMap is
                // used unless the caller passed false.
                if (h.getIntent().getBooleanExtra("showAllPosition", true)) {
                    liquidationAvailableDeals = h.app.appState.positionMap;
                } else {
                    // Otherwise the positions are filtered with ContractFilterPredicate mode 2 and
                    // rebuilt into a new map, with keys and values taken by ValueMapper modes 22
                    // and 23; Collectors.toMap throws IllegalStateException if two kept positions
                    // produce the same key.
                    liquidationAvailableDeals = (Map) h.app.appState.positionMap.values().stream()
                            .filter(new ContractFilterPredicate(h, 2))
                            .collect(Collectors.toMap(
                                    new ValueMapper(22), new ValueMapper(23)));
                }
                // Either map can be empty; then only a short toast appears and the picker dialog
                // stays hidden.
                if (liquidationAvailableDeals.size() <= 0) {
                    Toast.makeText(h, h.resources.getString(R.string.msg_no_deal_available), Toast.LENGTH_SHORT).show();
                } else {
                    // Deals are loaded before the wheel position is set, because the position is
                    // looked up in the adapter's dealIds.
                    h.dealPicker.adapter.setDeals(liquidationAvailableDeals);
                    // No selected deal (productGroup, set from deal id -1 as null) starts the wheel
                    // on the first item.
                    if (h.app.productGroup == null) {
                        h.dealPicker.wheelView.setCurrentItem(0);
                    } else {
                        h.dealPicker.wheelView.setCurrentItem(h.dealPicker.adapter.dealIds.indexOf(h.app.productGroup.id));
                    }
                    h.dealPicker.dialog.show();
                }
                break;
            }
            case 5: {
                LiquidationAdapter h = (LiquidationAdapter) this.target;
                // String.valueOf turns a null tag into the text "null", so the lookup still runs
                // and stores whatever symbolKeyMap holds for that key, possibly null.
                String accCcy = String.valueOf(v.getTag());
                h.app.selectedAccountType = h.app.appState.symbolKeyMap.get(accCcy);
                // Like the other list branches, the selection travels in h.app.selectedAccountType
                // and request 37 carries no extras.
                ArcFourState.sendRequest(h.service, h.replyMessenger, 37, null);
                break;
            }
            case 6: {
                NewPriceAlertActivity h = (NewPriceAlertActivity) this.target;
                h.finish();
                break;
            }
            case 7: {
                OpenPositionSummaryActivity h = (OpenPositionSummaryActivity) this.target;
                h.liquidateAction.run();
                break;
            }
            case 8: {
                SettingsHolder h = (SettingsHolder) this.target;
                // The tag must hold two parts joined by a pipe: "x|y" gives s[0] "x" and s[1] "y",
                // while a tag without a pipe yields one element and s[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] s = String.valueOf(v.getTag()).split("\\|");
                String newS = s[0];
                h.selectionListener.accept(newS, s[1]);
                // The row background changes only after the listener returns, so an exception
                // thrown in accept leaves the row as it was.
                v.setBackgroundResource(R.drawable.list_row_odd);
                break;
            }
            case 9: {
                PriceAlertActivity h = (PriceAlertActivity) this.target;
                // Request 93 is sent with no extras and no change to app state.
                ArcFourState.sendRequest(h.serviceMessenger, h.replyMessenger, 93, null);
                break;
            }
            case 10: {
                ContractDealHolder h = (ContractDealHolder) this.target;
                Bundle extras = new Bundle();
                // These bundle keys are what request 17 receives: the popup's deal (productGroup)
                // and its limit/stop index; the popup is dismissed only after the request is sent.
                extras.putString("contract", h.app.productGroup.quote.name);
                extras.putString("bs", h.app.productGroup.currencyText);
                extras.putInt("l/s", h.app.selectedIndex);
                extras.putInt("did", h.app.productGroup.id);
                ArcFourState.sendRequest(h.messenger, h.replyTo, 17, extras);
                h.popup.dismiss();
                break;
            }
            case 11: {
                SettingContractListActivity h = (SettingContractListActivity) this.target;
                h.finish();
                break;
            }
            case 12: {
                SettingIDActivity h = (SettingIDActivity) this.target;
                // When fingerprint login is already saved, the click offers deactivation: a
                // non-cancelable OK/Cancel dialog whose OK button runs TouchIdDisableListener.
                if (h.touchIdSaved) {
                    h.dialogBuilder = new AlertDialog.Builder(h, AppConfig.dialogTheme);
                    h.dialogBuilder.setTitle(h.resources.getString(R.string.db_setting_id));
                    h.dialogBuilder.setMessage(h.resources.getString(R.string.Deactivate) + "?")
                            .setCancelable(false)
                            .setPositiveButton(h.resources.getString(R.string.btn_ok),
                                    new TouchIdDisableListener(h))
                            .setNegativeButton(h.resources.getString(R.string.btn_cancel),
                                    new SettingDialogListener(h));
                    AlertDialog alert = h.dialogBuilder.create();
                    h.dialog = alert;
                    h.dialog.show();
                }
                else {
                    // Enabling needs both a saved user ID and a saved password in preferences;
                    // without them a long toast is shown and the method returns before
                    // h.refresh().
                    if (h.preferences.contains("SETTING_USER_ID") && h.preferences.contains("SETTING_USER_PASSWORD")) {
                        h.dialogBuilder = new AlertDialog.Builder(h, AppConfig.dialogTheme);
                        h.dialogBuilder.setTitle(h.resources.getString(R.string.db_setting_id));

                        // The helper is stored on h before any check, because the
                        // enrolled-fingerprint check and the authentication call below both go
                        // through it.
                        h.touchIdAuthenticator = new FingerprintHelper(h);
                        FingerprintManager touchIdManager = FingerprintHelper.getFingerprintManager(h);
                        // Checks run in order: hardware present, device lock secure, fingerprints
                        // enrolled. The first failure shows its own non-cancelable dialog with
                        // only a Cancel button and a listener specific to it, and the later checks
                        // are skipped.
                        if (!(touchIdManager != null && touchIdManager.isHardwareDetected())) {
                            h.dialogBuilder.setMessage(h.resources.getString(R.string.id_not_support))
                                    .setCancelable(false)
                                    .setNegativeButton(h.resources.getString(R.string.btn_cancel),
                                            new SettingIdRetryListener(h));
                            AlertDialog alert = h.dialogBuilder.create();
                            h.dialog = alert;
                            h.dialog.show();
                        } else {
                            KeyguardManager keyguardManager =
                                    (KeyguardManager) h.getSystemService(Context.KEYGUARD_SERVICE);
                            // Authentication is never started on a device without a secure lock
                            // screen, even if sensor hardware is present.
                            if (!keyguardManager.isKeyguardSecure()) {
                                h.dialogBuilder.setMessage(h.resources.getString(R.string.id_no_passcode))
                                        .setCancelable(false)
                                        .setNegativeButton(h.resources.getString(R.string.btn_cancel),
                                                new SettingIdCancelListener(h));
                                AlertDialog alert = h.dialogBuilder.create();
                                h.dialog = alert;
                                h.dialog.show();
                            } else {
                                FingerprintManager enrolledManager =
                                        FingerprintHelper.getFingerprintManager(h.touchIdAuthenticator.context);
                                if (enrolledManager == null || !enrolledManager.hasEnrolledFingerprints()) {
                                    h.dialogBuilder.setMessage(h.resources.getString(R.string.id_no_fingerprint))
                                            .setCancelable(false)
                                            .setNegativeButton(h.resources.getString(R.string.btn_cancel),
                                                    new SettingIdCloseListener(h));
                                    AlertDialog alert = h.dialogBuilder.create();
                                    h.dialog = alert;
                                    h.dialog.show();
                                }
                                else {
                                    // All checks passed, so the scanning dialog is shown first.
                                    h.dialogBuilder.setMessage(h.resources.getString(R.string.id_scaning))
                                            .setCancelable(false)
                                            .setNegativeButton(h.resources.getString(R.string.btn_cancel),
                                                    new SettingIdScanCancelListener(h));
                                    AlertDialog alert = h.dialogBuilder.create();
                                    h.dialog = alert;
                                    h.dialog.show();

                                    // Start the fingerprint listener.
                                    h.pendingTask = new FingerprintCallback();
                                    // A new FingerprintCallback replaces any earlier pendingTask
                                    // on each click before it is handed to authenticate along with
                                    // h.fingerprintListener.
                                    h.touchIdAuthenticator.authenticate(h.pendingTask, h.fingerprintListener);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(h, R.string.id_not_save_password, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached after every dialog path, including deactivation, so the screen refreshes
                // while the new dialog is still on screen.
                h.refresh();
                break;
            }
            case 13: {
                PositionDetailPresenter h = (PositionDetailPresenter) this.target;
                // Action 13 and any unlisted code both run the presenter's refresher.
                h.refresher.run();
                break;
            }
            default:
            {
                // Any unlisted action code lands here and treats target as a
                // PositionDetailPresenter, so a target of another class throws ClassCastException.
                PositionDetailPresenter h = (PositionDetailPresenter) this.target;
                h.refresher.run();
            }
        }
    }
}
