/*
 * Sets up the holder's popup window to span the full width, take its content's height, take focus
 * and touches, and react to touches outside it.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

public final class BitmapPopupSetup extends app.popup.PopupHolder {
    @Override
    public final void configurePopup() {
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // window can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
    public BitmapPopupSetup(View anchor) { super(anchor); }
}
