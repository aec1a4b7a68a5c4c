/*
 * Holds a count and its Periodicity, with value converted to seconds by multiplying by a per-unit
 * factor. increment and decrement move value by one only while the result stays positive, so
 * decrement never takes it below 1.
 */
package app.chart;

public final class TimeUnitCounter {
	public int count;
	public Object unit;
	public int value;

	public final void increment() {
		int next = value + 1;
		if (next > 0) {
			value = next;
		}
	}
	
	public final void decrement() {
		int next = value - 1;
		if (next > 0) {
			value = next;
		}
	}
	
    public TimeUnitCounter() {
	}

	/**
	 * Periodicities that map to no case keep the raw count. For example, 5 mapped to case 5 gives
	 * 3024000. Very large counts overflow int.
	 */
	public TimeUnitCounter(int counter, Periodicity periodicity) {
		count = counter;
		unit = periodicity;
		// convert the count into seconds
		switch (PeriodicitySwitchMap.periodicityMap[periodicity.ordinal()]) {
		case 5:
			counter *= 604800;
			break;
		case 4:
			counter *= 86400;
			break;
		case 6:
			counter *= 2629743;
			break;
		case 2:
			counter *= 60;
			break;
		case 7:
			counter *= 31556926;
			break;
		case 3:
			counter *= 3600;
			break;
		}
		value = counter;
	}
}
