/*
 * Sets up the held popup window the same way as PopupMenuWindowSetup. It matches the parent's
 * width, wraps its content's height, accepts touches, takes focus so it receives keys such as
 * Back, and is dismissed by a touch outside it.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.popup.PopupHolder;

public final class PopupMenuWindowSetupAlt extends PopupHolder {

    public PopupMenuWindowSetupAlt(View anchor) {
        super(anchor);
    }

    @Override
    public final void configurePopup() {
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
}
