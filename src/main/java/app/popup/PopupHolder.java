package app.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown at the bottom of the screen that holds the anchor view: setLayout inflates
 * its content, findView looks views up in it. configurePopup sets the window's properties;
 * the default is full width, content height, focusable and closed by an outside touch.
 */
public class PopupHolder {
    public final View anchor;
    public final PopupWindow popupWindow;
    public View content;

    public PopupHolder(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        configurePopup();
    }

    public void configurePopup() {
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public final void setLayout(int layoutId) {
        content = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        popupWindow.setContentView(content);
    }

    public final View findView(int id) {
        return content.findViewById(id);
    }

    public final void show() {
        if (!popupWindow.isShowing())
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup, or redraws it when it is already showing. */
    public final void update() {
        if (popupWindow.isShowing())
            popupWindow.update();
        else
            show();
    }

    public final void dismiss() {
        popupWindow.dismiss();
    }
}
