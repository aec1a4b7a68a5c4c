/*
 * Pivot-point indicator that turns one high, low and close into five flat levels (P, two supports
 * and two resistances) repeated across the source's length. clearCache rebuilds the whole output
 * each time it runs.
 */
package app.chart;

public final class PivotPoints extends Indicator {
	public double[] values;

	@Override
	public final String[] getTypeNames() {
		return new String[] { "P", "S1", "S2", "R1", "R2" };
	}

	@Override
	public final void clearCache() {
		super.clearCache();
		SeriesCollection cache = this.cache;
		cache.find(cache.getSeriesName());

		TimeUnitCounter input = this.source;
		double[] quotes = values;
		SeriesCollection result = new SeriesCollection();

		int len = input.count;
		Series r1 = new Series(len, "R1"),
				r2 = new Series(len, "R2"),
				p = new Series(len, "P"),
				s1 = new Series(len, "S1"),
				s2 = new Series(len, "S2");

		// quotes[1] is the high, quotes[2] the low, quotes[3] the close
		double currVal_P = (quotes[1] + quotes[2] + quotes[3]) / 3.0;
		// Worked example: high 110, low 90 and close 100 give P 100, S1 90, S2 80, R1 110 and R2
		// 120.
		double currVal_S1 = 2 * currVal_P - quotes[1];
		double currVal_S2 = currVal_P - (quotes[1] - quotes[2]);
		double currVal_R1 = 2 * currVal_P - quotes[2];
		double currVal_R2 = currVal_P + (quotes[1] - quotes[2]);

		// Writes len + 1 points, one more than the source count, all holding the same values.
		for (int i = 0; i < len + 1; i++) {
			r1.setValue(i, currVal_R1);
			r2.setValue(i, currVal_R2);
			p.setValue(i, currVal_P);
			s1.setValue(i, currVal_S1);
			s2.setValue(i, currVal_S2);
		}

		// Series are added in the same order that getTypeNames lists them.
		result.add(p);
		result.add(s1);
		result.add(s2);
		result.add(r1);
		result.add(r2);
		this.output = result;
	}

	public PivotPoints(double[] v, int period) {
		super(period);
		this.values = v;
	}
}
