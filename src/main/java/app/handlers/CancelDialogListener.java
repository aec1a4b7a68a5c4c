/*
 * Does nothing on a dialog button press, so any dismissal comes from the dialog itself.
 */
package app.handlers;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener { //空监听器
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
