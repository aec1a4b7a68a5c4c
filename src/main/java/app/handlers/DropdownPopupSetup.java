package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public final class DropdownPopupSetup extends popup.PopupHolder {
    @Override
    public final void configurePopup() {
        // An empty BitmapDrawable gives the popup a background, which older Android needs to
        // dismiss it on outside touch. -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        this.window.setBackgroundDrawable(new BitmapDrawable());
        this.window.setWidth(-1);
        this.window.setHeight(-2);
        this.window.setTouchable(true);
        this.window.setFocusable(true);
        this.window.setOutsideTouchable(true);
    }

    public DropdownPopupSetup(View anchor) {
        super(anchor);
    }
}
