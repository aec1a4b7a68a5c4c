/*
 * Wraps a context so that resources always come from the most recently attached base. That base is
 * first the constructor argument, then any context later passed to attachBaseContext.
 */
package app.handlers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public final class LocaleContextWrapper extends ContextWrapper {

    public Context baseContext;

    public LocaleContextWrapper(Context base) {
        super(base);
        baseContext = base;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        baseContext = base;
    }

    @Override
    public final Resources getResources() {
        return baseContext.getResources();
    }
}
