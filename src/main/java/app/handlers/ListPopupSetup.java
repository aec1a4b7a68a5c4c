/*
 * Sets up the holder's popup window the same way as the contract popup: full width, wrapped
 * height, touchable, focusable and outside-touchable, on an empty bitmap background.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.popup.PopupHolder;

public final class ListPopupSetup extends PopupHolder {
    public ListPopupSetup(View view) {
        super(view);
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
