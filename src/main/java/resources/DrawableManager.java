/*
 * Hands out one instance, created when the class loads; getDrawable passes the id straight to
 * Context.getDrawable, which applies that context's theme.
 */
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads drawables for DrawableLookup; one shared instance. */
public final class DrawableManager {
	private static final DrawableManager INSTANCE = new DrawableManager();

	public static DrawableManager get() {
		return INSTANCE;
	}

	public Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}
}
