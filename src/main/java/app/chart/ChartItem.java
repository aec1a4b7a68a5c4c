package app.chart;

/**
 * <p>
 * Base class for items drawn on a chart panel and positioned relative to it.
 * </p>
 */
public abstract class ChartItem extends DrawingTool {

	/**
	 * <p>
	 * Position mapper of this item.
	 * Defaults to a FixedOffsetMapper with no offsets.
	 * </p>
	 */
	public PointMapper padding = new FixedOffsetMapper(0, 0);

	public ChartItem(ChartPanel chart) {
		this();
		// A panel-bound item starts with no mapper; a container such as StackedChartItems assigns
		// one before drawing.
		this.padding = null;
		this.chart = chart;
	}

	public ChartItem() {
		super();
		enabled = false;
		locked = true;
	}

	/**
	 * <p>
	 * Gets the area occupied by this item.
	 * </p>
	 * <p>
	 * Containers use it to place the items that follow this one.
	 * </p>
	 */
	public abstract FloatPoint getSize();

	/**
	 * Items are locked labels, so a touch-down does nothing.
	 */
	@Override
	public void onTouchDown(android.graphics.PointF point) {
	}
	
}
