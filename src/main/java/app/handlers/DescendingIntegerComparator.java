/*
 * Orders Integer values from largest to smallest: it returns -1 when the first is larger, 1 when
 * it is smaller and 0 when they are equal. Non-Integer arguments throw ClassCastException.
 */
package app.handlers;

import java.util.Comparator;

public final class DescendingIntegerComparator implements Comparator {

    @Override
    public final int compare(Object i, Object j) {

        Integer a1 = (Integer) i;
        Integer a2 = (Integer) j;

        if (a1 > a2)
            return Integer.valueOf(-1);
        else if (a2 > a1)
            return Integer.valueOf(1);
        else
            return Integer.valueOf(0);
    }
}
