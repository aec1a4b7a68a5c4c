/*
 * Sort entry that pairs a market-time key with a float weight; both equality and hash use the key
 * and the exact bits of the weight.
 */
package app.chart;

public final class WeightedKey extends SortableEntry {
	public float weight;

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + key.hashCode();
		result = prime * result + Float.floatToIntBits(weight);
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		WeightedKey other = (WeightedKey) obj;
		// Keys match when compareTo returns 0, while hashCode uses key.hashCode, so those two must
		// agree for hashed collections to work.
		if (other.key.compareTo(key) != 0) return false;
		// Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
		// matches floatToIntBits in hashCode.
		return Float.compare(other.weight, weight) == 0;
	}

	public WeightedKey(SortKeys.MarketTime key, float weight) {
		super(key);
		this.weight = weight;
	}
}
