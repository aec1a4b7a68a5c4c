/*
 * Passes its canvas target and its pixel arrays to painter.draw, together with the owning store's
 * chart event bus. If no painter is set, accept does nothing. SeriesStore.addSeries sets store.
 */
package app.chart;

import android.graphics.Canvas;

public final class LineRenderer implements Consumer2 {
	public SeriesStore store;
	public int size = 0;
	public String[] names = new String[4];
	public int[] xValues = new int[0]; 
	public int[] yValues = new int[0];
	public int[] xIndices = new int[0];
	public int[] yIndices = new int[0];
	public SeriesRenderer painter;

	@Override
	public final void accept(Object target) {
		if (painter != null) {
			painter.draw(
					(Canvas) target, 
					0, 
					0, 
					0, 
					null, 
					xValues, 
					yValues, 
					xIndices, 
					yIndices, 
					store.chart.settings.eventBus);
		}
	}
}
