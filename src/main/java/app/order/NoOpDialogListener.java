package app.order;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */

public final class NoOpDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Does nothing; AlertDialog buttons dismiss the dialog by themselves after the listener runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
