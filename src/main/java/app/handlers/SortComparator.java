/*
 * Comparator whose kind picks the ordering. Kind 0 orders strings so that numeric ones come first
 * in descending numeric order and the rest follow in ascending text order, e.g. ["b","3","10","a"]
 * sorts to ["10","3","a","b"]. Kinds 1, 3, 5 and the default order by id descending, kind 2 orders
 * by Position id ascending, and kind 4 orders by OrderInfo sortKey ascending.
 */
package app.handlers;

import app.model.BaseItem;
import app.model.Position;
import notices.Announcement;

import java.util.Comparator;

public final class SortComparator implements Comparator<Object> {
    
    public final int kind;
    
    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (this.kind) {
        case 0:
            String s1 = (String) a;
            String s2 = (String) b;
            Integer i1 = null;
            Integer i2 = null;
            try {
                i1 = Integer.parseInt(s1);
                
                i2 = Integer.parseInt(s2);
            } catch (NumberFormatException e) {
                // i1 is set only when s1 parsed, so reaching this point with i1 set means only s2
                // is non-numeric and s1 goes first.
                if (i1 != null) {
                    return -1;
                }
                try {
                    Integer.parseInt(s2);
                    return 1;
                } catch (NumberFormatException e2) {
                    // Neither string parses, so they are compared as text; String.valueOf turns a
                    // null into "null".
                    return String.valueOf(s1).compareTo(String.valueOf(s2));
                }
            }
            return i2.compareTo(i1);

        case 1:
            Position p2 = (Position) a;
            Position p1 = (Position) b;
            return p1.id - p2.id;

        case 2:
            Position p3 = (Position) a;
            Position p12 = (Position) b;
            return p3.id - p12.id;

        case 3:
            return ((BaseItem) b).id - ((BaseItem) a).id;

        case 4:
            return ((OrderInfo) a).sortKey.compareTo(((OrderInfo) b).sortKey);

        case 5:

            return Integer.valueOf(((Announcement) b).id)
                    .compareTo(((Announcement) a).id);

            default:
                Position p35 = (Position) a;
                Position p36 = (Position) b;
                
                int r;
                Integer aid = p35.id;
                Integer bid = p36.id;
                // The larger id yields -1 and therefore goes first.
                if (aid > bid) {
                    r = -1;
                } else if (bid > aid) {
                    r = 1;
                } else {
                    r = 0;
                }
                return r;
        }
    }
}
