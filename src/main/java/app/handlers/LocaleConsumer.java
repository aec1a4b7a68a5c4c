/*
 * Replaces the owner's baseContext with LocaleUtils.createLocalizedContext for the given Locale;
 * each mode does the same. A non-Locale argument throws ClassCastException.
 */
package app.handlers;

import java.util.Locale;
import java.util.function.Consumer;

public final class LocaleConsumer implements Consumer {

    private final int mode;
    private final LocaleContextWrapper owner;

    public LocaleConsumer(LocaleContextWrapper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0:
                owner.baseContext = LocaleUtils.createLocalizedContext(owner, (Locale) o);
                break;
            case 1:
                owner.baseContext = LocaleUtils.createLocalizedContext(owner, (Locale) o);
                break;
            default:
                owner.baseContext = LocaleUtils.createLocalizedContext(owner, (Locale) o);
        }
    }

}
