package com.lannevio.android.app;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/** Enters a whole number (slippage, limit or stop pips) for a contract setting. */
public class ContractEditor extends PickerPanel {
	public final EditText input;

	public ContractEditor(Context context, View anchor) {
		super(context, anchor);
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setMinEms(6);
		content.addView(input);
	}

	public void setValue(String value) {
		input.setText(value);
	}

	public String getValue() {
		return input.getText().toString().trim();
	}
}
