/*
 * Handles a button on the contract sort screen's dialog by index alone, ignoring which button was
 * pressed. Index 0 saves and exits, and any other value exits without saving.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.ContractListSortActivity;

/**
 * 合约排序页面的对话框按钮监听
 */
public final class ContractSortDialogListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ContractListSortActivity activity;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                ContractListSortActivity.saveAndExitFromDialog(activity);
                break;
            default:
                ContractListSortActivity.exitWithoutSaving(activity);
                break;
        }
    }

    /**
     * Pass 0 for saving, and any other value for leaving without saving.
     */
    public ContractSortDialogListener(ContractListSortActivity contractListSortActivity, int i) {
        index = i;
        activity = contractListSortActivity;
    }
}
