package com.lannevio.android.app;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;

/** Enters a lot (a decimal number) up to a maximum; a larger entry is taken as the maximum. */
public class LotPicker extends PickerPanel {
	public final BigDecimal max;
	public final EditText input;

	public LotPicker(Context context, View anchor, BigDecimal max) {
		super(context, anchor);
		this.max = max;
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setMinEms(6);
		content.addView(input);
	}

	public void setValue(BigDecimal value) {
		input.setText(value.toPlainString());
	}

	public String getValue() {
		String text = input.getText().toString().trim();
		try {
			if (new BigDecimal(text).compareTo(max) > 0)
				return max.toPlainString();
		} catch (NumberFormatException e) {
			// not a number: given as entered
		}
		return text;
	}
}
