/*
 * A PopupHolder whose configurePopup makes the popup full width and as tall as its content. It
 * also makes it focusable and touchable, and lets touches outside it dismiss it.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.popup.PopupHolder;

public final class PopupWindowSetup extends PopupHolder {
    public PopupWindowSetup(View view) {
        super(view);
    }

    @Override
    public final void configurePopup() {
        // An empty BitmapDrawable supplies the background that outside-touch dismissal relies on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
}
