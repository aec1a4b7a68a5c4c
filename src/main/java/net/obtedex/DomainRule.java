/*
 * Rule kinds, each named by two label-ending characters in DomainParser's encoding: the primary
 * one opens child labels, the secondary one does not.
 */
package net.obtedex;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public enum DomainRule {
    PRIVATE(':', ','),
    ICANN('!', '?');

    public final char primary;
    public final char secondary;

    private DomainRule(char primary, char secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
