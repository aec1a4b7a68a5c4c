/*
 * Does nothing on click; as PriceAlertMenuListener's negative button it lets the dialog close
 * without sending anything.
 */
package app.handlers;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
