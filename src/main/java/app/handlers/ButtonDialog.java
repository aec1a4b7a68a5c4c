/*
 * Contract for a dialog that exposes its button and can be dismissed.
 */
package app.handlers;

import android.widget.Button;

public abstract interface ButtonDialog
{
  public abstract Button getButton();

  public abstract void dismiss();
}
