/*
 * Computes a Parabolic SAR series from the High and Low series in cache when clearCache runs. A
 * missing series or an acceleration factor of zero or less is logged, and no output is assigned.
 * On success the loop walks bars 2 through count and advances the shared source counter once per
 * bar. It then resets the counter to 1 and stores one series named Indicator in output.
 */
package app.chart;

import android.util.Log;

public final class ParabolicSarIndicator extends Indicator {
	public float minAccelerationFactor;
	public float maxAccelerationFactor;
	
	public ParabolicSarIndicator(int startIndex) {
		super(startIndex);
	}
	
	@Override
	public final void clearCache() {
		String errorTag = "TAParabolicSAR";
		super.clearCache();
		
		final Series HIGH = cache.find("High");
		if (HIGH == null) {
			Log.e(errorTag, "Data series 'High' not found.");
			return;
		}
		final Series LOW = cache.find("Low");
		if (LOW == null)
			Log.e(errorTag, "Data series 'Low' not found.");
		else if (minAccelerationFactor <= 0)
			Log.e(errorTag, "Invalid MinAF value "+minAccelerationFactor
					  +". Value should be greater then 0.");
		else if (maxAccelerationFactor <= 0)
			Log.e(errorTag, "Invalid MaxAF value "+maxAccelerationFactor
					  +". Value should be greater then 0.");
		else {
			TimeUnitCounter counter = this.source;
			double acceleration_factor = minAccelerationFactor;
			double max_acceleration_factor = maxAccelerationFactor;
			SeriesCollection result = new SeriesCollection();
			int size = counter.count;
			Series sar = new Series(size, "Indicator");
			
			double ep;
			int flagUpDown;
			double sar_tmp;
			
			counter.value = 2;
			
			ep = HIGH.valueAt(1);
			double ep_tmp = LOW.valueAt(1);
			
			// Picks the starting trend by comparing how much the high and the low moved from bar 1
			// to bar 2. With highs 10 to 11 (+1) and lows 8 to 10 (+2), the trend starts short
			// with SAR at the first high. Otherwise it starts long with SAR at the first low.
			if ((HIGH.valueAt(2) - HIGH.valueAt(1)) < (LOW.valueAt(2) - LOW.valueAt(1))) {
				flagUpDown = -1;
				sar_tmp = ep;
			} else {
				flagUpDown = 1;
				sar_tmp = ep_tmp;
			}
			
			double af = acceleration_factor;
			// each SAR uses the extreme point and factor of the previous bar
			for (int i = 2; i < size + 1; i++) {							
				if (flagUpDown == 1) {
					double ep_next = ep;
					double af_next = af;
					if (HIGH.valueAt(i) > ep) {
						ep_next = HIGH.valueAt(i);
						// Each new extreme raises the factor by the minimum step, capped at the
						// maximum. With a minimum of 0.02 and a maximum of 0.2 the factor runs
						// 0.02, 0.04 and so on up to 0.2.
						if (af < max_acceleration_factor) {
							af_next = Math.min(af + acceleration_factor, max_acceleration_factor);
						}
					}
					
					// The long SAR moves toward the extreme high by the current factor: SAR 9,
					// extreme 11 and factor 0.02 give 9.04. A low below it flips the trend to
					// short, puts SAR at the old extreme high and resets the factor to the
					// minimum.
					double sar_next = sar_tmp + (af * (ep - sar_tmp));
					
					if (LOW.valueAt(i) < sar_next) {
						flagUpDown = -1;
						ep_tmp = LOW.valueAt(i);
						sar_tmp = ep;
						ep = 0;
						af = acceleration_factor;
					} else {
						sar_tmp = sar_next;
						ep = ep_next;
						af = af_next;
					}
				} else if (flagUpDown == -1) {
					double ep_next = ep_tmp;
					double af_next = af;
					if (LOW.valueAt(i) < ep_tmp) {
						ep_next = LOW.valueAt(i);
						
						if (af < max_acceleration_factor) {
							af_next = Math.min(af + acceleration_factor, max_acceleration_factor);
						}
					}
					
					// The short SAR moves down toward the extreme low. A high above it flips the
					// trend to long and puts SAR at that extreme low.
					sar_tmp = sar_tmp + (af * (ep_tmp - sar_tmp));
					
					if (HIGH.valueAt(i) > sar_tmp) {
						flagUpDown = 1;
						ep = HIGH.valueAt(i);
						sar_tmp = ep_tmp;
						ep_tmp = 0;
						af = acceleration_factor;
					} else {
						ep_tmp = ep_next;
						af = af_next;
					}
				}
				sar.setValue(i, sar_tmp);
				
				counter.increment();
			}

			counter.value = 1;
			result.add(sar);			
			this.output = result;
		}
	}
	
}
