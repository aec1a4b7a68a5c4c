/*
 * Matches a BaseItem only when its position label equals the stored name and its stopLoss equals
 * the stored index; both must hold.
 */
package app.handlers;

import java.util.function.Predicate;

import app.model.BaseItem;

public final class ContractKeyPredicate implements Predicate<Object> {
    public final String expectedName;
    public final int expectedIndex;

    public ContractKeyPredicate(String str, int i) {
        this.expectedName = str;
        this.expectedIndex = i;
    }

    @Override
    public final boolean test(Object obj) {
        String name = this.expectedName;
        int index = this.expectedIndex;
        BaseItem key = (BaseItem) obj;
        // Calling equals on the stored name means a null label fails the match instead of
        // throwing.
        if (name.equals(key.getPositionLabel())) {
            if (key.stopLoss == index) {
                return true;
            }
        }
        return false;
    }
}
