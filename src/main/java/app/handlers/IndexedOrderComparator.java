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
        // Use the given order when both names are listed, otherwise fall back to name order
        if (order.contains(firstQuotation.name) && order.contains(secondQuotation.name)) {
            // Index difference. With order [B, A], comparing A to B gives 1 - 0 = 1, so A sorts
            // after B. If only one name is listed, name order decides.
            return order.indexOf(firstQuotation.name) - order.indexOf(secondQuotation.name);
        }
        return firstQuotation.name.compareTo(secondQuotation.name);
    }
}
