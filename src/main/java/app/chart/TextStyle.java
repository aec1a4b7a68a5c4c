/*
 * Text look copied onto a Paint, by default size 14, black and serif, with dithering always turned
 * on; a null typeface leaves the paint's current one.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextStyle {
	public float textSize = 14.0f;
	public int color = Color.BLACK;
	public Typeface typeface = Typeface.SERIF;

	public final void applyTo(Paint paint) {
		paint.setDither(true);
		paint.setColor(color);
		paint.setTextSize(textSize);

		if (typeface != null) {
			paint.setTypeface(typeface);
		}
	}
}
