/*
 * Loads a drawable by resource id through the DrawableManager singleton; LOCK is a public shared
 * monitor object created once when the class loads.
 */
package ui.drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import resources.DrawableManager;

import java.util.WeakHashMap;

public final class DrawableLookup {
    public static final Object LOCK;

    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
        LOCK = new Object();
    }

    public static Drawable getDrawable(Context context, int id) {
        return DrawableManager.get().getDrawable(context, id);
    }
}
