/*
 * Configures the held popup as a full-width, content-height window that takes focus and closes on
 * a touch outside it. On older Android releases PopupWindow dismisses on an outside touch only
 * when a background is set.
 */
package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.popup.PopupHolder;

public final class PopupMenuWindowSetup extends PopupHolder {

    public PopupMenuWindowSetup(View anchorView) {
        super(anchorView);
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
