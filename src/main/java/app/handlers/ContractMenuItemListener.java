/*
 * Reacts to popup menu choices on the contract list screens: mode 0 serves the signed-in list and
 * any other mode serves the guest list. In both modes the sort item sends request 82 over the
 * activity's service messenger. Only mode 0 handles the contract settings item, which opens
 * SettingContractListActivity. Every path returns true, so the click counts as consumed even for
 * items that match nothing.
 */
package app.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ContractListActivity;
import com.lannevio.android.app.ContractListGuestActivity;
import com.lannevio.android.app.SettingContractListActivity;
import app.format.ArcFourState;

public final class ContractMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final int mode;

    public final BaseActivity activity;

    public ContractMenuItemListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (mode) {
            case 0:
                // Mode 0 must be paired with a ContractListActivity, or this cast throws
                // ClassCastException; the default branch likewise needs a
                // ContractListGuestActivity.
                BaseActivity activity1 = (ContractListActivity) this.activity;
                int initialState = ContractListActivity.INITIAL_STATE;
                activity1.getClass();
                int itemId = item.getItemId();

                if (itemId == R.id.menuItemContractSetting) {
                    // The default account is filled from the active account only when none is set
                    // yet, so an existing choice is kept.
                    if (activity1.application.defaultAccount == null) {
                        activity1.application.defaultAccount = activity1.application.getActiveAccount();
                    }

                    Intent intent = new Intent(activity1, SettingContractListActivity.class);
                    // The application's demoMode flag travels under the requestlogin key.
                    intent.putExtra("requestlogin", activity1.application.demoMode);
                    activity1.startActivity(intent);
                } else if (itemId == R.id.menuItemSort) {
                    ArcFourState.sendRequest(activity1.serviceMessenger, activity1.replyMessenger, 82, null);
                }
                return true;
            default:
                BaseActivity activity2 = (ContractListGuestActivity) this.activity;
                int initialState2 = ContractListGuestActivity.INITIAL_STATE;
                activity2.getClass();
                Bundle bundle = new Bundle();
                // Unlike mode 0, which sends a null bundle, the guest sort sends requestlogin set
                // to false.
                bundle.putBoolean("requestlogin", false);
                if (item.getItemId() == R.id.menuItemSort) {
                    ArcFourState.sendRequest(activity2.serviceMessenger, activity2.replyMessenger, 82, bundle);
                }
                return true;
        }
    }
}
