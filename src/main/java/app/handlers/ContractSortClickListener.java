/*
 * Routes a button click on the contract sort screen to one of three activity actions chosen by
 * action. 0 saves and exits through the static saveAndExit, 1 calls confirmExit, and any other
 * value calls initSortList.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractListSortActivity;

public final class ContractSortClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, and every value above 1 falls through to initSortList.
     */
    public final int action;
    public final ContractListSortActivity activity;
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                ContractListSortActivity.saveAndExit(activity);
                break;
            }
            case 1: {
                ContractListSortActivity a = activity;
                final int INITIAL_STATE = ContractListSortActivity.INITIAL_STATE;
                a.confirmExit();
                break;
            }
            default: {
                ContractListSortActivity a = activity;
                final int INITIAL_STATE = ContractListSortActivity.INITIAL_STATE;
                a.initSortList();
                break;
            }
        }
    }

    public ContractSortClickListener(ContractListSortActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
