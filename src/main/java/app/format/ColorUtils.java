package app.format;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

/** Text colours for prices and results. */
public final class ColorUtils {

	/** Price direction 2 (rose) green, 1 (fell) red, anything else the given default colours. */
	public static void setTextColorByState(Resources resources, int direction, TextView view, ColorStateList defaultColors) {
		if (direction == 2)
			view.setTextColor(Color.GREEN);
		else if (direction == 1)
			view.setTextColor(Color.RED);
		else if (defaultColors != null)
			view.setTextColor(defaultColors);
	}

	/** Colours a signed value: true (above zero) green, false (below) red, null (zero) the normal text colour. */
	public static void applyColor(Resources resources, Boolean positive, TextView view) {
		if (positive == null)
			view.setTextColor(resources.getColor(com.lannevio.android.app.R.color.normal_text));
		else
			setProfitColor(resources, positive, view);
	}

	/** A profit (or nothing) green, a loss red. */
	public static void setProfitColor(Resources resources, boolean profit, TextView view) {
		view.setTextColor(profit ? Color.GREEN : Color.RED);
	}
}
