/*
 * Press handler with no action, used as the price alert dialog's No button.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * 对话框点击监听
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener { //空的点击监听
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
