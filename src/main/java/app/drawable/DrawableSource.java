package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * A class that can produce Drawables.
 */
public interface DrawableSource {

	/**
	 * Gets the Drawable of this source.
	 */
	Drawable getDrawable();
}
