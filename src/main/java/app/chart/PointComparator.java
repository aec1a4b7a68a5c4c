/*
 * Orders SortableEntry objects by the natural order of their keys; any other argument type fails
 * the cast.
 */
package app.chart;

import java.util.Comparator;

// orders entries by their key
public final class PointComparator<K> implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
       SortableEntry e1 = (SortableEntry) o1;
       SortableEntry e2 = (SortableEntry) o2;
       return e1.key.compareTo(e2.key);
   }
}
