package app.chart;

/**
 * <p>
 * Base class for entries that are ordered by their market time key.
 * </p>
 */
public abstract class SortableEntry<K, V> implements Comparable {

	public SortKeys.MarketTime key;
	
	public SortableEntry(SortKeys.MarketTime key) {
		super();
		this.key = key;
	}

	@Override
	public final int compareTo(Object o2) {
		// Ordering follows key; passing anything but a SortableEntry throws ClassCastException.
		SortableEntry arg2 = (SortableEntry) o2; 
		return key.compareTo(arg2.key);
	}
	
}
