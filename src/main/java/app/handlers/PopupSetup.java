/*
 * Configures the inherited popupWindow to span the parent's full width and wrap its content's
 * height. It also sets an empty BitmapDrawable background and makes the window touchable,
 * focusable and responsive to touches outside it.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.popup.PopupHolder;

/**
 * Encapsulates popup/window property configuration.
 */
public final class PopupSetup extends PopupHolder {
    public PopupSetup(View anchor) {
        super(anchor);
    }

    @Override
    public final void configurePopup() {
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
}
