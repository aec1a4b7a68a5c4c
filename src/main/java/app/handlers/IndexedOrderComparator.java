package app.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.model.Quote;

public final class IndexedOrderComparator implements Comparator {
    public final List order;

    public IndexedOrderComparator(ArrayList order) {
        this.order = order;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        List order = this.order;
        Quote firstQuotation = (Quote) obj1;
        Quote secondQuotation = (Quote) obj2;
        // Listed names come first in the given order, then the names not listed in name order
        if (order.contains(firstQuotation.name) && order.contains(secondQuotation.name)) {
            // Index difference. With order [B, A], comparing A to B gives 1 - 0 = 1, so A sorts
            // after B.
            return order.indexOf(firstQuotation.name) - order.indexOf(secondQuotation.name);
        }
        if (order.contains(firstQuotation.name) != order.contains(secondQuotation.name))
            return order.contains(firstQuotation.name) ? -1 : 1;
        return firstQuotation.name.compareTo(secondQuotation.name);
    }
}
