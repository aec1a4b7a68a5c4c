/*
 * Builds the whole popup in code: a vertical white root holding content, with a row of OK and
 * Cancel buttons below it. Subclasses add their own views to content after calling this
 * constructor. show places the window at the bottom of the anchor's window, and hide and dismiss
 * both close it.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup shown at the bottom of the anchor's window: the picker's own views in content, then an
 * OK and a Cancel button. The pickers of the settings pages build on it.
 */
public class PickerPanel {
	public final Context context;
	public final View anchor;
	public final LinearLayout content;
	public final Button confirmButton, cancelButton;
	public final PopupWindow window;

	public PickerPanel(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		confirmButton = new Button(context);
		confirmButton.setText(R.string.btn_ok);
		cancelButton = new Button(context);
		cancelButton.setText(R.string.btn_cancel);
		// Zero width with weight 1 for each button splits the row's width evenly between OK and
		// Cancel.
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		// The window spans the full width and is as tall as its content; the last argument makes
		// it focusable, so a subclass's input field can take the keyboard.
		window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void show() {
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		window.dismiss();
	}

	/**
	 * Goes through hide, so a subclass that overrides hide changes dismiss as well.
	 */
	public void dismiss() {
		hide();
	}
}
