package app.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import popup.PopupHolder;

public final class PopupWindowSetup extends PopupHolder {
    public PopupWindowSetup(View view) {
        super(view);
    }

    @Override
    public final void configure() {
        // A non-null background lets outside touches dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        popup.setWidth(-1);
        popup.setHeight(-2);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }
}
