/*
 * Lays out child chart items in a horizontal row inside the panel frame. draw gives each child the
 * panel and a shared offset mapper, draws the child, then moves the mapper's x offset on by the
 * child's width plus spacing. getSize adds up the same widths and spacings and takes the tallest
 * child's height.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import java.util.ArrayList;

/**
 * <p>
 * Container that draws its chart items side by side, separated by a spacing.
 * </p>
 */
public final class StackedChartItems extends ChartItem {
	/**
	 * children collection for this container
	 */
	public final ArrayList<ChartItem> items = new ArrayList<>();
	/**
	 * spacing between direct children of this container
	 */
	public float spacing = 10;

	public StackedChartItems(ChartPanel chart) {
		super(chart);
	}

	@Override
	public final void draw(Canvas canvas) {
		if (items.size() == 0)
			return;
		canvas.save();

		float childrenSpacing = spacing;

		ChartPanel chart = this.chart;
		RectF frame = chart.frame;
		// All children share this one mapper, so each child sees the offset in force when it is
		// drawn. The row starts one spacing in from the frame's left edge.
		final FixedOffsetMapper mapper = new FixedOffsetMapper(frame.left + childrenSpacing, frame.top);
		// Clipping with Region.Op.REPLACE is used only below API level 26.
		if (Build.VERSION.SDK_INT >= 26) {
			canvas.clipRect(frame);
		} else {
			canvas.clipRect(frame, Region.Op.REPLACE);
		}

		for (ChartItem c: items) {
			c.chart = chart;
			c.padding = mapper;
			c.draw(canvas);
			FloatPoint size = c.getSize();
			mapper.offsetX += size.xCoord + childrenSpacing;
		}
		canvas.restore();
	}

	@Override
	public final FloatPoint getSize() {
		FloatPoint result = new FloatPoint(0, 0);
		float childrenSpacing = spacing;
		if (items.size() > 0) {
			for (ChartItem c: items) {
				FloatPoint itemSize = c.getSize();
				// Spacing is counted after every child, the last one included: children 40 and 60
				// wide with spacing 10 give a width of 120.
				result.xCoord += itemSize.xCoord + childrenSpacing;
				if (itemSize.yCoord > result.yCoord)
					result.yCoord = itemSize.yCoord;
			}
		}
		return result;
	}
	
}
