/*
 * Draws a stock chart made of stacked panels, with price axes on the left and right, a date axis,
 * and user drawings, into two cached bitmaps that it then copies onto the view. Layout is lazy:
 * refreshLayout (or the outermost endUpdate) sets needsLayout and invalidates, and the next onDraw
 * rewires owner links, rebinds indicator parameters, sizes the axes and lays out the panels.
 * Touches go first to date-axis flags, then to the crosshair, then to user drawings; multi-finger
 * input goes to the scale detector and single-finger input to the gesture detector. A drag that
 * sets forceRedraw repaints only the transparent overlay bitmap, while a normal draw repaints both
 * bitmaps.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class StockChartView extends View implements ScaleGestureDetector.OnScaleGestureListener{
	/**
	 * Static, so every constructed chart overwrites it with its own screen density; it scales the
	 * 20 and 18 pixel touch tolerances in onTouchEvent.
	 */
	public static float displayDensity = 1;
	public PanelManager chartPanels = null;
	/**
	 * Element 0 is treated as the master series; record count, master symbol and first or last
	 * visible record all read from it.
	 */
	public ArrayList masterDataSeries = null; 
	public ArrayList indicators = null;
	/**
	 * Holds the left-axis rectangle (bounds) and right-axis rectangle (viewport) computed during
	 * layout, plus their shared fill paint.
	 */
	public CanvasState yScale = null;
	/**
	 * Set in onMeasure to the measured size; layout derives every other rectangle from it.
	 */
	public RectF frame = null;
	public DateAxisRenderer dateScalePanel = null;
    public DateScale dateScale = null;
	/**
	 * Checked and cleared by onDraw, which runs the whole layout pass only while this is true.
	 */
	public boolean needsLayout = false;
	public boolean crosshairEnabled = false;
	public ScaleGestureDetector scaleDetector = null;
	public GestureDetector gestureDetector = null;
	/**
	 * When true at ACTION_UP, a drag event with direction 3 is dispatched to the panels and the
	 * handler returns early.
	 */
	public Boolean zoomPending = false;
	public Boolean scaleInProgress = false;
	
	public PointMarker selectionMarkerPrototype = null;
    public StyleConfig gridPrototype = null;
    
    public CrosshairPainter crosshair = null;
    public ChartDrawing userDrawing = null;
    public ChartObserver userDrawingListener = null;
    public ChartSource priceAlertListener = null;
    public ChartDrawing selectedDrawing = null;
    /**
     * The front bitmap holds the static chart and the back bitmap holds a transparent overlay
     * (panels' drawPanels output and the crosshair); onDraw draws front then back.
     */
    public DoubleBuffer drawingCache = null;
    public GradientPainter fillStyle = null;
    public StrokeStyle panelsRectLineStyle = null;
    public Paint paint = null;
    public PointPool pointFPool = null;
    public TechnicalIndicators indicatorsFactory = null;
	/**
	 * Order matters here: paint must exist before setPanelsRectLineStyle applies the style to it,
	 * and dateScale must exist before the DateAxisRenderer that wraps it. needsLayout starts true
	 * so the first onDraw performs layout.
	 */
	public StockChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		displayDensity = context.getResources().getDisplayMetrics().density;
		

		fillStyle = new GradientPainter(1);
		fillStyle.color = Color.BLACK;	
		
		paint = new Paint();
		setPanelsRectLineStyle(StrokeStyle.createDefault());
		
		selectionMarkerPrototype = new PointMarker();
		
		gridPrototype = new StyleConfig();
	    
	    crosshair = new CrosshairPainter();
	    
	    yScale = new CanvasState(this);
	    this.dateScale =  new DateScale(this); 
	    this.dateScalePanel =  new DateAxisRenderer(this.dateScale);
	    
	    this.chartPanels = new PanelManager(this);
	    
	    this.masterDataSeries = new ArrayList();
	    this.frame = new RectF();
	    this.needsLayout = true;
	    this.zoomPending = false;
	    
	    this.scaleDetector = new ScaleGestureDetector(getContext(), this);

	    gestureDetector = new GestureDetector(getContext(), new ChartGestureListener(this));
		this.setIndicators(new ArrayList());
	    
		drawingCache = new DoubleBuffer();
		this.pointFPool = new PointPool();
		
		this.setIndicatorsFactory(new TechnicalIndicators());

	}
	/**
	 * Picks the series name from SeriesTypeMap.mapping at index type - 1, so type must be at least
	 * 1 and within the table. Codes 1 to 5 add a field suffix and any other code uses the bare
	 * symbol; for example, code 4 with symbol "ABC" looks up "ABC.close". Returns null when no
	 * series has that label.
	 */
	public final DataPointSeries getOhlcSeries(int type, String symbol)
	{
    	String name;

	    switch (SeriesTypeMap.mapping[type - 1]) {
			case 1:
			    name = symbol.concat(".open");
			    break;
			case 2:
			    name = symbol.concat(".high");
			    break;
			case 3:
			    name = symbol.concat(".low");
			    break;
			case 4:
			    name = symbol.concat(".close");
			    break;
			case 5:
			    name = symbol.concat(".volume");
			    break;
			default:
			    name = symbol;
			    break;
		 }
	    
	    return this.findDataSeries(name);
	    
	}
	/**
	 * Searches linearly through the distinct series of all plots in all panels and returns the
	 * first series whose label matches exactly. The match is cast to DataPointSeries, so any
	 * series found by label must be of that type.
	 */
	public final DataPointSeries findDataSeries(String label)
	{
		
		ArrayList list = this.getDataSeries();
		
		for (int i = 0; i < list.size(); i++) {
			IndexedSeries series = (IndexedSeries)list.get(i);
			
			if (series.label.compareTo(label) == 0) {
			    return (DataPointSeries)series;
			}
		}
		return null;
	}
	/**
	 * Does no layout itself; the flag makes the next onDraw run the full layout pass before
	 * painting.
	 */
	public final void refreshLayout()
	{
		needsLayout = true;
		invalidate();
	}
	/** Nesting depth of beginUpdate calls; the outermost endUpdate lays the chart out again. */
	public int updateDepth = 0;
	/**
	 * Calls must be paired with endUpdate; only the call that brings the depth back to zero
	 * triggers a relayout.
	 */
	public final void beginUpdate()
	{
		updateDepth++;
	}
	public final void endUpdate()
	{
		// Unmatched calls at depth zero do nothing. For example, begin, begin, end, end refreshes
		// only on the second end.
		if (updateDepth > 0 && --updateDepth == 0) {
			refreshLayout();
		}
	}
	/**
	 * Does not invalidate; the new state is used by the next touch and the next draw.
	 */
	public void setCrosshairOn(boolean crosshairOn)
	{
		crosshairEnabled = crosshairOn;
	}
	/**
	 * Adds or updates one bar keyed by bounds.owner, using the fields of bounds as left = open,
	 * top = high, right = low, bottom = close. The five lists must stay index-aligned, and the map
	 * must hold all five suffix keys, because a missing key yields null and dereferencing .points
	 * throws NullPointerException.
	 */
	public static void updateBarData(Hashtable barData, Bounds bounds)
    {
        ArrayList defaultOpen = ((DataPointSeries)barData.get(".open")).points;
        ArrayList defaultHigh = ((DataPointSeries)barData.get(".high")).points;
        ArrayList defaultLow = ((DataPointSeries)barData.get(".low")).points;
        ArrayList defaultClose = ((DataPointSeries)barData.get(".close")).points;
        ArrayList defaultVolume = ((DataPointSeries)barData.get(".volume")).points;
        
        // The contains test relies on WeightedKey equality against a probe built from the owner
        // and the open value.
        if (defaultOpen.contains(new WeightedKey(bounds.owner, bounds.left)))
        {
            // Searches from the end because new bars are appended, so the matching key is usually
            // near the tail. Only high, low and close are overwritten; open and volume keep their
            // existing values.
            for (int i = defaultOpen.size() - 1; i >= 0; i--) {
                WeightedKey item = (WeightedKey)defaultOpen.get(i);

                if (item.key.compareTo(bounds.owner) == 0) {
                    WeightedKey high = (WeightedKey)defaultHigh.get(i);
                    WeightedKey low = (WeightedKey)defaultLow.get(i);
                    WeightedKey close = (WeightedKey)defaultClose.get(i);

                    high.weight = bounds.top;
                    low.weight = bounds.right;
                    close.weight = bounds.bottom;

                    return;
                }
            }
            return;
        }

       WeightedKey open1 = new WeightedKey(bounds.owner, bounds.left);
       WeightedKey high1 = new WeightedKey(bounds.owner, bounds.top);
       WeightedKey low1 = new WeightedKey(bounds.owner, bounds.right);
       WeightedKey close1 = new WeightedKey(bounds.owner, bounds.bottom);
       // A new bar starts with volume zero.
       WeightedKey volume = new WeightedKey(bounds.owner, 0L);

       defaultOpen.add(open1);
       defaultHigh.add(high1);
       defaultLow.add(low1);
       defaultClose.add(close1);
       defaultVolume.add(volume);
    }
	public ArrayList getIndicators() {
		return indicators;
	}
	private void setIndicators(ArrayList indicators) {
		this.indicators = indicators;
	}
	/**
	 * Runs each indicator's compute in list order. An indicator that throws is detached and
	 * removed, and i-- makes the element that shifts into the freed slot get computed next. For
	 * example, with [A, B, C], if B fails at i = 1, then i returns to 0 and the loop increments it
	 * to 1, which now holds C.
	 */
	public final void updateIndicators()
	{
		for ( int i = 0; i < this.getIndicators().size(); i++)
		{
			IndicatorBase indicator = (IndicatorBase)this.getIndicators().get(i); 
			try
			{
				indicator.compute();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				if (indicator != null)
				{
					indicator.detach();
					this.getIndicators().remove(i--);
				}

			}
		}
	}
	/**
	 * Asks for a 0.2 height weight for the new panel. It repeatedly shrinks every existing panel
	 * that can stay above its minZoom until the weights fit into 1; if none can shrink, the
	 * fallback gives the new panel whatever weight is left, provided that is at least its minZoom.
	 * The panel is then added, linked to the chart, and the dividers are rebuilt.
	 */
	public final ChartPanel createPanel() throws Exception
	{
	    ChartPanel panel = new ChartPanel(this, 0.2f);
	    PanelManager manager = this.getChartPanels();

        try
        {
            float heightToBorrow = panel.zoom;
            while (true)
            {
                float zoomSum = 0;
                
                for (ChartPanel item : (ArrayList<ChartPanel>) manager.panels)
                    zoomSum += item.zoom;

                // threshold is the overshoot, zoomSum + 0.2 - 1. For example, two panels at 0.5
                // give threshold 0.2.
                float threshold = -(1 - zoomSum - heightToBorrow);

                // The small positive tolerance stops the loop once float rounding leaves only a
                // negligible overshoot.
                if (threshold <= 0 || threshold <= 0.00001)
                    break;

                boolean unresolvedProblem = true;

                //borrow from children
                for(ChartPanel item : (ArrayList<ChartPanel>) manager.panels)
                {
                    // Each panel gives up the same fraction of its own weight. In the example
                    // above, each 0.5 becomes 0.4, the sum drops to 0.8, and the next pass finds
                    // threshold 0 and stops. When the sum is not 1, one pass removes threshold
                    // times the sum, so the loop may run several passes.
                    float candidate = item.zoom - threshold * item.zoom;

                    // A NaN minZoom means the panel has no minimum and can always shrink.
                    if (Float.isNaN(item.minZoom) || candidate > item.minZoom)
                    {
                        item.zoom = candidate;
                        unresolvedProblem = false;
                    }
                }

                if (unresolvedProblem)
                    throw new Exception(
                		"Insufficient height. Other panels use too much height. " +
                		"You have to update minimum height weight of existing panels to free some space.");
            }
        }
        catch (Exception e)
        {
            float heightSum = 0;
            
            for (ChartPanel item : (ArrayList<ChartPanel>) manager.panels)
                heightSum += item.zoom;

            float availableHeight = 1 - heightSum;

            if (availableHeight >= panel.minZoom)
                panel.zoom = availableHeight;
            else
                throw e;
        }

	    manager.panels.add(panel);
	    panel.setChart(manager.chart);
	    manager.rebuildDividers();
	    
	    return panel;
	}
	/**
	 * Returns null when there is no master series.
	 */
	public IndexedSeries getMasterDataSerie()
	{
		ArrayList series = this.getMasterDataSeries();
		
		if (series.size() == 0)
			return null;
		
		return (IndexedSeries)series.get(0);
	}
	public ArrayList getMasterDataSeries() {
		return masterDataSeries;
	}
	public void setMasterDataSeries(ArrayList masterDataSeries) {
		this.masterDataSeries = masterDataSeries;
	}
	/**
	 * Returns the master label up to its first dot, for example "ABC" from "ABC.close", or null
	 * when the label has no dot. A master series must exist, since master is dereferenced without
	 * a check.
	 */
	public String getMasterSymbol()
	{
		IndexedSeries master = this.getMasterDataSerie();
		String symbol = null;		
		int idx = master.label.indexOf(".");
		
		if (idx != -1)
			symbol = master.label.substring(0, idx);
		
		return symbol;
	}
	
	public int getRecordsCount()
	{
		ArrayList series = this.getMasterDataSeries();
		
		if (series.size() == 0)
			return 0;
		
		// The record count is the size of the master series only; other series are not consulted.
		return ((IndexedSeries)series.get(0)).size();
	}
	public void setPanels(ChartPanel[] panels)
	{
		PanelManager manager = this.chartPanels;
		// Points the manager back at this chart before it receives the panels.
		manager.chart = this;
		manager.setPanels(panels);
	}
	 public CrosshairPainter getCrosshair()
     {
         return crosshair;
     }
	
	 /* collects the distinct series of all plots of all panels */
	 public ArrayList getDataSeries() 
     {
         ArrayList result = new ArrayList();
   
         Iterator iterator = this.getChartPanels().panels.iterator();
         while(iterator.hasNext())
         {
             ChartPanel item = (ChartPanel) iterator.next();
             Iterator item2 =item.itemList.iterator();
             while(item2.hasNext())
             {
            	 AbstractChartPlot chart4 = (AbstractChartPlot)item2.next();
            	 ArrayList markers = chart4.getMarkers();
	             for (int i = 0; i < markers.size(); i++) {
	            	 IndexedSeries m = (IndexedSeries)markers.get(i);
	                 if (!result.contains(m))
	                     result.add(m);
	             }

             }
             
         }
         
         return result;

     }
	 public ArrayList getDataSeriesNames()
  	{
  		ArrayList series = this.getDataSeries();
  		ArrayList list = new ArrayList();

          for (int i = 0; i < series.size(); i++)
          {
        	  IndexedSeries s = (IndexedSeries) series.get(i);
        	  list.add(s.label);
          }
       
		return list;
  	}
	 public RectF getFrame ()
     {
         return this.frame;
     }
     /**
      * Sets the first visible date half an interval before the record's key, so the whole slot of
      * that bar is visible; for example, an interval value of 60 shifts the key back by 30.
      * firstRecord must be a valid index in the master series, and the chart reached through
      * dateScale.chart is expected to be this chart.
      */
     public void setFirstVisibleRecord(int firstRecord)
     {
         DateScale dateScale = this.getDateScale();
         dateScale.firstDate =
        		 ((IndexedSeries)dateScale.chart.getMasterDataSeries().
        				 get(0)).keyAt(firstRecord).shift(-dateScale.
        						 interval.value / 2);
         dateScale.chart.refreshLayout();
     }
     /**
      * The mirror of setFirstVisibleRecord: the date is shifted half an interval forward so the
      * last bar's slot is fully shown.
      */
     public void setLastVisibleRecord(int lastRecord)
     {
    	 
         DateScale dateScale = this.getDateScale();
         dateScale.lastDate = ((IndexedSeries)dateScale.chart.getMasterDataSeries().get(0)).
        		 keyAt(lastRecord).shift(dateScale.interval.value / 2);
         dateScale.chart.refreshLayout();
     }
     public DateAxisRenderer getDateScalePanel()
     {
         return this.dateScalePanel;
     }
     public DateScale getDateScale()
     {
         return this.dateScale;
     }
     
	/**
	 * EXACTLY uses the given size, AT_MOST is capped at 100 pixels, and UNSPECIFIED falls back to
	 * 100. For example, AT_MOST 800 measures as 100. The frame is updated immediately, so the next
	 * layout uses the new size.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec ){
	      int width;
	      int height;
	      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	      //Measure Width
	      if (widthMode == MeasureSpec.EXACTLY) {
	         width = widthSize;
	      } else if (widthMode == MeasureSpec.AT_MOST) {
	         width = Math.min(100,widthSize);
	      } else {
	         width = 100;
	      }
	      //Measure Height
	      if (heightMode == MeasureSpec.EXACTLY) {
	         height = heightSize;
	      } else if (heightMode == MeasureSpec.AT_MOST) {
	         height = Math.min(100,heightSize);
	      } else {
	         height = 100;
	      }
	      
	      setMeasuredDimension(width, height);
	      this.frame.set(0, 0, width, height);
	   }
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Despite its name, this holds the masked action code, not a pointer id.
		int pointerId = event.getAction() & MotionEvent.ACTION_MASK;
		
		// Touch-down chooses the target of the gesture: a date-axis flag, then the crosshair, then
		// user drawings in the touched panel.
		if (pointerId == MotionEvent.ACTION_DOWN)
		{
			PointF point = new PointF(event.getX(), event.getY());
     	   
            Iterator ticksEnumerator =  this.getDateScalePanel().listeners.iterator();
            
            boolean handled = false;
            while (ticksEnumerator.hasNext())
            {
	        	  ChartFlag label = (ChartFlag) ticksEnumerator.next();
           
	            // A touch within 20 * displayDensity pixels of the view's origin on both axes
	            // enables the first listed flag and skips crosshair and drawing hit tests.
	            if (Math.abs(0.0F - point.x) < displayDensity * 20.0F && Math.abs(0.0F - point.y) < displayDensity * 20.0F)
	            {
	                label.enabled = true;
	                handled = true;
	                break;
	            }
            }
            
            if (!handled)
            {
                // hit test of the crosshair center and its lines
                boolean crosshairHit = false;
                if (this.crosshairEnabled)
                {
                    CrosshairPainter crosshair = this.crosshair;
                    if (crosshair != null)
                    {
                        // The centre is tested first, so a touch near the crossing point drags
                        // both lines (state 0). Otherwise a touch within 18 scaled pixels of the
                        // vertical line drags only x (state 1), and one near the horizontal line
                        // drags only y (state 2).
                        if (Math.abs(crosshair.crossX - point.x) < displayDensity * 20.0F && Math.abs(crosshair.crossY - point.y) < displayDensity * 20.0F)
                        {
                            crosshair.touchState = 0;
                            crosshairHit = true;
                        }
                        else if (Math.abs(crosshair.crossX - point.x) < displayDensity * 18.0F)
                        {
                            crosshair.touchState = 1;
                            crosshairHit = true;
                        }
                        else if (Math.abs(crosshair.crossY - point.y) < displayDensity * 18.0F)
                        {
                            crosshair.touchState = 2;
                            crosshairHit = true;
                        }
                    }
                }

                if (crosshairHit)
                {
                    // showDateLabel also acts as the "crosshair is being dragged" flag that the
                    // move handling below checks and ACTION_UP clears.
                    this.crosshair.showDateLabel = true;
                }
                else
                {
                    Iterator panelsEnumerator = this.chartPanels.panels.iterator();

                    while (panelsEnumerator.hasNext())
                    {
                        ChartPanel panel = (ChartPanel) panelsEnumerator.next();

                        if (panel.plotRect.contains(point.x, point.y))
                        {
                            ChartDrawing userDrawing = panel.chart.getUserDrawing();

                            // While a user drawing is being placed, only its owning panel receives
                            // the touch-down, and the loop stops there.
                            if (userDrawing != null)
                            {
                                //dragging outside frame belongs to navigation
                                if (!panel.frame.contains(point.x, point.y))
                                    break;

                                // In magnet mode 2 the drawing moves to the touched panel: it is
                                // removed from its previous owner's list before it is added here,
                                // so it never sits in two panels.
                                if (userDrawing.magnetMode == 2 && !panel.drawList.contains(userDrawing))
                                {
                                    if (userDrawing.chart != null)
                                        userDrawing.chart.drawList.remove(userDrawing);
                                    panel.drawList.add(userDrawing);
                                    userDrawing.chart = panel;
                                }
                                
                                if (panel == userDrawing.chart)
                                {
                                    userDrawing.onTouchDown(point);
                                    break;
                                }
                            }
                            else
                            {
                            	// Without a drawing in progress, every drawing of each touched
                            	// panel gets the touch-down and decides for itself whether it was
                            	// hit.
                            	for (ChartDrawing drawing : (ArrayList<ChartDrawing>) panel.drawList)
                                    drawing.onTouchDown(point);
                            }
                        }
                    }
                }
            }
		}
		
		// With two or more pointers only the scale detector sees the event; the gesture detector
		// and the crosshair drag are bypassed.
		if (event.getPointerCount() > 1)
            scaleDetector.onTouchEvent(event);
        else
        {
        	boolean flag = false;
        	Iterator it =this.getDateScalePanel().listeners.iterator();
        	while(it.hasNext())
        		if (flag = ((ChartFlag)it.next()).enabled)
                     break;
        	
            if (flag)
            {
            	// forceRedraw makes onDraw repaint only the overlay bitmap and keep the static
            	// front bitmap.
            	this.forceRedraw = true;
                invalidate();
            }
            else
            {
                CrosshairPainter crosshair = this.crosshair;
                if (crosshair.showDateLabel)
                {
                    // drag the crosshair inside the frame of its panel
                    StockChartView chart = crosshair.plot.chart;
                    PointF point = new PointF(event.getX(), event.getY());
                    int mode = crosshair.touchState;
                    // Coordinates outside the crosshair's plot frame are ignored instead of being
                    // clamped, so the line stays at its last position inside the frame.
                    if (mode == 0)
                    {
                        float x = point.x;
                        RectF rect = crosshair.plot.frame;
                        if (x <= rect.right && x >= rect.left)
                            crosshair.crossX = x;
                        float y = point.y;
                        if (y <= rect.bottom && y >= rect.top)
                            crosshair.crossY = y;
                    }
                    if (mode == 1)
                    {
                        float x = point.x;
                        RectF rect = crosshair.plot.frame;
                        if (x <= rect.right && x >= rect.left)
                            crosshair.crossX = x;
                    }
                    if (mode == 2)
                    {
                        float y = point.y;
                        RectF rect = crosshair.plot.frame;
                        if (y <= rect.bottom && y >= rect.top)
                            crosshair.crossY = y;
                    }
                    chart.forceRedraw = true;
                    chart.invalidate();
                }
                else
                {
                    this.gestureDetector.onTouchEvent(event);
                }
            }

        }
        
        // Release clears every flag and the crosshair drag. When a zoom is pending, it sends a
        // direction-3 drag to the panels and returns before scaleInProgress is cleared.
        if (pointerId == MotionEvent.ACTION_UP)
        {
                Iterator it = this.getDateScalePanel().listeners.iterator();
        		while(it.hasNext())
        		{
        			    ChartFlag label =(ChartFlag) it.next();
        			    label.enabled = false;
        		}
                this.crosshair.showDateLabel = false;

                if (zoomPending)
                {
                    ScrollEvent stateEvent = new ScrollEvent(null,null);
                    stateEvent.direction = 3;
                    zoomPending = false;
                    this.chartPanels.dispatchDrag(stateEvent);
                    return true;
                }
                scaleInProgress = false;
        }

		// Always returns true so the view keeps receiving the rest of the gesture.
		return true;
	}
	/**
	 * Steps: size the two cache bitmaps to the canvas, lay out if needed, and clear the overlay.
	 * Then either repaint everything (axes, panels, grid, price labels, plots, drawings, dividers,
	 * date axis and border on the front bitmap; panels' overlay and crosshair on the back bitmap)
	 * or, when forceRedraw is set, only the overlay. Finally both bitmaps are drawn onto the view.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		DoubleBuffer chartCache = this.getScxDrawingCache();
		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();
		// (re)create the cache bitmaps when missing or when the canvas size changed
		if (chartCache.frontCanvas != null) {
			// On a size change both bitmaps are recycled and both canvases dropped before resize
			// is called with the new size.
			if (canvasWidth != chartCache.frontBitmap.getWidth() || canvasHeight != chartCache.frontBitmap.getHeight()) {
				Bitmap frontBitmap = chartCache.frontBitmap;
				if (frontBitmap != null) {
					frontBitmap.recycle();
					chartCache.frontBitmap = null;
				}
				Bitmap backBitmap = chartCache.backBitmap;
				if (backBitmap != null) {
					backBitmap.recycle();
					chartCache.backBitmap = null;
				}
				chartCache.frontCanvas = null;
				chartCache.backCanvas = null;
				chartCache.resize(canvasWidth, canvasHeight);
			}
		} else {
			chartCache.resize(canvasWidth, canvasHeight);
		}

		if (this.needsLayout) {
			// Layout first resets every owner back-link (chart, panel, plot, drawing), so objects
			// added since the last layout point to the right parents. A panel that throws is
			// logged, and the remaining panels are still processed.
			chartPanels.chart = this;
			yScale.chart = this;
			dateScale.chart = this;
			dateScalePanel.dateScale = this.dateScale;

			Iterator panelsEnumerator = chartPanels.panels.iterator();
			while (panelsEnumerator.hasNext()) {
				ChartPanel panel = (ChartPanel) panelsEnumerator.next();
				panel.setChart(chartPanels.chart);
				try {
					panel.options.attach(panel);

					if (panel.style == null)
						panel.style = new StyleConfig(panel.chart.getGridPrototype());

					panel.style.plot = panel;
					panel.stackedItems.chart = panel;

					Iterator plotsEnumerator = panel.itemList.iterator();
					while (plotsEnumerator.hasNext())
						((AbstractChartPlot) plotsEnumerator.next()).panel = panel;

					Iterator drawingsEnumerator = panel.drawList.iterator();
					while (drawingsEnumerator.hasNext())
						((ChartDrawing) drawingsEnumerator.next()).chart = panel;

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			Iterator enumStudies = getIndicators().iterator();

			while (enumStudies.hasNext()) {
				IndicatorBase study = (IndicatorBase) enumStudies.next();

				ArrayList parameters = study.params;
				Iterator enumParameters = parameters.iterator();

				while (enumParameters.hasNext()) {
					IndicatorParameter param = (IndicatorParameter) enumParameters.next();
					Object newSeries;

					// Rebinds indicator inputs to the current master symbol. Kind 7 receives the
					// symbol itself. Kind 8 receives the master's series with the same suffix; for
					// example, "OLD.close" with master symbol "ABC" becomes the series
					// "ABC.close", or null if none exists. A kind-8 label must contain a dot,
					// otherwise substring is given a negative start index.
					switch (param.kind) {
					case 7:
						newSeries = this.getMasterSymbol();
						break;
					case 8:
						String label = ((IndexedSeries) param.value).label;
						int idx = label.indexOf(".");
						String suffix = label.substring(idx, label.length());
						newSeries = this.findDataSeries(getMasterSymbol().concat(suffix));
						break;
					default:
						continue;
					}

					param.value = newSeries;
				}
			}

			// The date axis is laid out before con is computed, because con uses the heights of
			// its top and bottom strips. It is laid out again below once the price axis widths are
			// known.
			dateScale.layout();
			DateAxisRenderer datePanel = getDateScalePanel();
			datePanel.layout();

			RectF con = new RectF(frame.left, datePanel.topRect.bottom,
					frame.right,
					frame.bottom - datePanel.bottomRect.height());
			CanvasState yScale = getYScale();
		
			 // Clearing both rectangles gives a hidden axis zero width in the panel bounds
			 // computed below.
			 yScale.bounds.setEmpty();
			 yScale.viewport.setEmpty();
			// compute ranges of the visible panels
			for (ChartPanel panel : (ArrayList<ChartPanel>) yScale.chart.getChartPanels().panels)
			{
			    if (panel.options.visible)
			    {	
			    	panel.options.computeRange();
			    }
			}
			
		       // Both price axes share the widest label width, which is computed only when
		       // yScale.state is 1; otherwise the axes get zero width. Width = maxValue label
		       // width + 5 for the tick mark + margins.third + margins.fourth; for example, 40 + 5
		       // + 4 + 4 = 53.
		       float maxWidth = 0;
	           //find longest panel range label
	           if (yScale.state == 1)
	           {
	           	for (ChartPanel panel : (ArrayList<ChartPanel>) yScale.chart.getChartPanels().panels)
	            {
	                PriceScale axis = panel.options;
	                SpreadParams m = axis.margins;
	                float width = axis.measureLabel(axis.maxValue).width() + 
	                		5 + m.third + m.fourth;
	                if (width > maxWidth) 
	                	maxWidth = width;
	            }	
	           }
		
			float bottom = con.bottom;
			float top = con.top;
			// set YAxisViewport rectangle
				if (yScale.isAxisYVisible()) {
					float right = con.right;

					yScale.viewport.set(right - maxWidth, top, right, bottom);
					
				}
			
	            if (yScale.isAxisXVisible())
	            {
					float left = con.left;
	                yScale.bounds.set(
	                	left, top,
	                	maxWidth + left, bottom
	                    );	
	            }
			
	        dateScale.layout();
	        datePanel.layout();

			// set panels bounds
	    		this.chartPanels.bounds.set(yScale.bounds.width() +
	    						this.frame.left,  con.top, this.frame.right - yScale.viewport.width(), con.bottom);

			// A layout failure is only logged, and needsLayout is still cleared, so a failing
			// layout is not retried on every frame.
			try {
				this.chartPanels.layoutPanels();
			} catch (Throwable e) {
				e.printStackTrace();
			}

					needsLayout = false;
		}
		// The overlay is cleared on every frame. The front bitmap is erased and repainted only on
		// a full redraw, so a forced redraw reuses the previous front content.
		this.drawingCache.backBitmap.eraseColor(Color.TRANSPARENT);
		if (!forceRedraw) {	
				
			this.drawingCache.frontBitmap.eraseColor(Color.WHITE);
			
			Canvas ctx = this.drawingCache.frontCanvas;
			//area
			CanvasState axis = this.getYScale();
			ctx.save();
			if (axis.isAxisXVisible()) {
				GradientPainter axisFill = axis.fillStyle;
				if (axisFill != null)
					axisFill.apply(axis.paint, axis.bounds);
				ctx.drawRect(axis.bounds, axis.paint);
			}
			if (axis.isAxisYVisible()) {
				GradientPainter axisFill = axis.fillStyle;
				if (axisFill != null)
					axisFill.apply(axis.paint, axis.viewport);
				ctx.drawRect(axis.viewport, axis.paint);
			}
			ctx.restore();

			//paint panels
			ctx = this.drawingCache.frontCanvas;
			PanelManager con = this.chartPanels;
			for (ChartPanel panel : (ArrayList<ChartPanel>) con.panels)
			{
			    GradientPainter background = panel.gradient;
			    if (background != null)
			    	background.apply(panel.paint, panel.frame);
			    ctx.drawRect(panel.frame, panel.paint);

			    //grid
			    ctx.save();
			    StyleConfig grid = panel.style;
			    // A strokeWidth of 1 draws no grid. Otherwise bit 1 of ChartUtils.decrement(lines)
			    // adds vertical lines at the date ticks and bit 2 adds horizontal lines at the
			    // price ticks.
			    int lines = grid.strokeWidth;
			    if (lines != 1) {
			    	grid.borderStyle.applyTo(grid.fillPaint);
			    	if ((ChartUtils.decrement(lines) & 1) == 1) {
			    		ArrayList ticks = grid.plot.chart.getDateScalePanel().ticks;
			    		if (ticks.size() != 0) {
			    			ChartPanel owner = grid.plot;
			    			RectF rect = owner.frame;
			    			float bottom = rect.bottom;
			    			float top = rect.top;
			    			DateScale scale = owner.chart.getDateScale();
			    			Path path = new Path();
			    			// All grid lines go into one Path, so each direction costs a single
			    			// drawPath call.
			    			for (SortKeys.MarketTime date : (ArrayList<SortKeys.MarketTime>) ticks) {
			    				float x = scale.xForDate(date);
			    				path.moveTo(x, top);
			    				path.lineTo(x, bottom);
			    			}
			    			ctx.drawPath(path, grid.fillPaint);
			    		}
			    	}
			    	if ((ChartUtils.decrement(lines) & 2) == 2) {
			    		PriceScale gridScale = grid.plot.options;
			    		ArrayList ticks = gridScale.ranges;
			    		if (ticks.size() != 0) {
			    			RectF rect = grid.plot.frame;
			    			float left = rect.left;
			    			float right = rect.right;
			    			Path path = new Path();
			    			for (Float tick : (ArrayList<Float>) ticks) {
			    				float y = gridScale.valueToY(tick);
			    				path.moveTo(left, y);
			    				path.lineTo(right, y);
			    			}
			    			ctx.drawPath(path, grid.fillPaint);
			    		}
			    	}
			    }
			    ctx.restore();

			    //price axis
			    PriceScale options = panel.options;
			    if (options != null) {
			    	CanvasState panelAxis = options.plot.chart.getYScale();
			    	if (panelAxis.isAxisYVisible()) {
			    		GradientPainter axisBackground = options.gridStyle;
			    		if (axisBackground != null)
			    			axisBackground.apply(options.gridPaint, options.tickBounds);
			    		ctx.drawRect(options.tickBounds, options.gridPaint);
			    	}
			    	if (panelAxis.isAxisXVisible()) {
			    		GradientPainter axisBackground = options.gridStyle;
			    		if (axisBackground != null)
			    			axisBackground.apply(options.gridPaint, options.labelBounds);
			    		ctx.drawRect(options.labelBounds, options.gridPaint);
			    	}
			    	// Each price tick gets its text on whichever axes are visible. The right axis
			    	// also gets a 5-pixel tick mark, with its text placed after margin + 5. The
			    	// baseline is lowered by a quarter of the label height so the text sits
			    	// roughly centred on the tick's y.
			    	if (options.ranges.size() != 0) {
			    		if (options.labelStyle != null)
			    			options.labelStyle.applyTo(options.labelPaint);
			    		CanvasState labelAxis = options.plot.chart.getYScale();
			    		boolean leftVisible = labelAxis.isAxisXVisible();
			    		boolean rightVisible = labelAxis.isAxisYVisible();
			    		float margin = options.margins.third;
			    		float leftX = options.labelBounds.left + margin;
			    		float rightX = options.tickBounds.left + margin + 5.0F;
			    		float labelHeight = options.measureLabel(options.maxValue).height();
			    		for (Float tick : (ArrayList<Float>) options.ranges) {
			    			float y = options.valueToY(tick);
			    			String text = options.format.format(tick);
			    			if (rightVisible) {
			    				float x = options.tickBounds.left;
			    				ctx.drawLine(x, y, x + 5.0F, y, options.labelPaint);
			    				ctx.drawText(text, rightX, labelHeight / 4.0F + y, options.labelPaint);
			    			}
			    			if (leftVisible) {
			    				ctx.drawText(text, leftX, labelHeight / 4.0F + y, options.labelPaint);
			    			}
			    		}
			    	}

			    	//price labels
			    	for (ChartSeriesStyle label : (ArrayList<ChartSeriesStyle>) options.fixedLines) {
			    		// Fixed lines with a NaN value are not drawn at all.
			    		if (Float.isNaN(label.baseline))
			    			continue;
			    		label.markerFormat.applyTo(label.linePaint);
			    		label.lineStyle.applyTo(label.fillPaint);
			    		// Tag outlines are rebuilt only while the label is enabled; paths built
			    		// earlier stay on the label and are still drawn when it is disabled.
			    		if (label.enabled) {
			    			Rect textBounds = new Rect();
			    			label.linePaint.getTextBounds("0.0", 0, 3, textBounds);
			    			// The tag height comes from the measured height of "0.0"; for example,
			    			// a text height of 10 gives half = 5, tip = 9, and a tag 18 pixels
			    			// tall.
			    			float half = (float) Math.ceil(textBounds.height() / 2.0);
			    			if (!options.tickBounds.isEmpty()) {
			    				RectF rect = options.tickBounds;
			    				float left = rect.left;
			    				float right = rect.right;
			    				(label.linePath = new Path()).moveTo(left, 0.0F);
			    				float tip = half + 4.0F;
			    				label.linePath.rLineTo(half, -tip);
			    				float span = right - left - half;
			    				label.linePath.rLineTo(span, 0.0F);
			    				label.linePath.rLineTo(0.0F, tip * 2.0F);
			    				label.linePath.rLineTo(-span, 0.0F);
			    				label.linePath.rLineTo(-half, -tip);
			    				label.scale = left + half;
			    				label.offset = half;
			    			}
			    			if (!options.labelBounds.isEmpty()) {
			    				RectF rect = options.labelBounds;
			    				float left = rect.left;
			    				float right = rect.right;
			    				(label.fillPath = new Path()).moveTo(right, 0.0F);
			    				float tip = half + 4.0F;
			    				label.fillPath.rLineTo(-half, -tip);
			    				float span = left - right + half;
			    				label.fillPath.rLineTo(span, 0.0F);
			    				label.fillPath.rLineTo(0.0F, tip * 2.0F);
			    				label.fillPath.rLineTo(-span, 0.0F);
			    				label.fillPath.rLineTo(half, -tip);
			    				label.minValue = left + half;
			    				label.maxValue = half;
			    			}
			    		}
			    		if (label.fillPath == null && label.linePath == null)
			    			continue;
			    		String text = label.valueFormat.format(label.baseline);
			    		float y = options.valueToY(label.baseline);
			    		if (label.fillPath != null) {
			    			label.lineStyle.applyTo(label.fillPaint);
			    			label.drawShifted(label.fillPath, ctx, y);
			    			ctx.drawText(text, label.minValue, label.maxValue + y, label.linePaint);
			    		}
			    		if (label.linePath != null) {
			    			label.lineStyle.applyTo(label.fillPaint);
			    			label.drawShifted(label.linePath, ctx, y);
			    			ctx.drawText(text, label.scale, label.offset + y, label.linePaint);
			    		}
			    		RectF plotFrame = options.plot.frame;
			    		// Each fixed line also gets a horizontal line across the whole plot frame
			    		// at its value.
			    		ctx.drawLine(plotFrame.left, y, plotFrame.right, y, label.dashPaint);
			    	}

			    	for (ChartSeriesStyle line : (ArrayList<ChartSeriesStyle>) options.extraLines) {
			    		if (!Float.isNaN(line.baseline))
			    			ctx.drawLine(options.plot.frame.left, options.valueToY(line.baseline), options.plot.frame.right, options.valueToY(line.baseline), line.dashPaint);
			    	}
			    }

			    //plots
			    ctx.save();
			    // From API 26 the single-argument clipRect is used; older versions pass
			    // Region.Op.REPLACE explicitly, an op that Android rejects for apps targeting API
			    // 28 and later. Plots are clipped to the panel's clipRect, and stacked drawings
			    // below are clipped to the panel frame.
			    if (Build.VERSION.SDK_INT >= 26) {
			    	ctx.clipRect(panel.clipRect);
			    } else {
			    	ctx.clipRect(panel.clipRect, Region.Op.REPLACE);
			    }
			    ArrayList plots = panel.itemList;
			    if (plots != null) {
			    	for (AbstractChartPlot plot : (ArrayList<AbstractChartPlot>) plots)
			    		plot.draw(ctx);
			    }
			    ctx.restore();

			    //drawings
			    ctx.save();
			    if (Build.VERSION.SDK_INT >= 26) {
			    	ctx.clipRect(panel.frame);
			    } else {
			    	ctx.clipRect(panel.frame, Region.Op.REPLACE);
			    }
			    panel.stackedItems.draw(ctx);
			    ctx.restore();
			}

			//paint splitters
			Iterator dividerEnumerator = con.dividers.iterator();
			while(dividerEnumerator.hasNext())
			{
			    ChartViewport divider = (ChartViewport)dividerEnumerator.next();
			    ctx.save();

			    divider.style.applyTo(divider.paint);

					Path path = new Path();
					float top = divider.secondaryPanel.frame.top;
								
				    path.moveTo(divider.bounds.left,top);
					path.lineTo(divider.bounds.right,top);
				    path.close();

				   ctx.drawPath(path,divider.paint );	    
			 
			    ctx.restore();
			}

			//paint date labels and ticks
			ctx = this.drawingCache.frontCanvas;
			
			// A failure in the date axis is logged, so the border and overlay are still painted.
			try
			{
			    this.dateScalePanel.draw(ctx);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			//paint panels border
			this.drawingCache.frontCanvas.drawRect(this.chartPanels.bounds, this.paint);

			// Panel overlays and the crosshair go to the back bitmap, which lets a forced redraw
			// refresh them without repainting the front.
			this.chartPanels.drawPanels(this.drawingCache.backCanvas);

			//paint crosshair
			if (this.crosshairEnabled)
			{
				CrosshairPainter crosshair = this.crosshair;
				if (crosshair != null)
				{
					crosshair.drawCrosshair(this.drawingCache.backCanvas);
				}
			}
						
			//flags have nothing to paint
			for (ChartFlag flag : (ArrayList<ChartFlag>) this.getDateScalePanel().listeners)
			{
				this.getDateScalePanel();
			}
		}
		else 	
		{
			    // Forced redraw path: only the overlay is repainted over the retained front
			    // bitmap, and the flag is reset so the next plain invalidate repaints everything.
			    this.chartPanels.drawPanels(this.drawingCache.backCanvas);

	   		 	if (this.crosshairEnabled)
	            {
	                CrosshairPainter crosshair = this.crosshair;
	                if (crosshair != null)
	                { 
	                	crosshair.drawCrosshair(this.drawingCache.backCanvas);
	                }
	                    
	            }
			    
			    for (ChartFlag flag : (ArrayList<ChartFlag>) this.getDateScalePanel().listeners)
			    	this.getDateScalePanel();
			  
			    this.forceRedraw = false;
		}
			
			// The overlay is drawn last so it appears above the static chart.
			canvas.drawBitmap(drawingCache.frontBitmap, 0,0, null);
			canvas.drawBitmap(drawingCache.backBitmap, 0,0, null);
		}


	/**
	 * Set by the touch handling for flag and crosshair drags; onDraw clears it after an
	 * overlay-only pass.
	 */
	public boolean forceRedraw =false;
	
	
	@Override
	@SuppressLint("NewApi")
	public final boolean onScale(ScaleGestureDetector detector) {
		// pointerId carries the phase of the pinch: 1 for begin, 2 for scale and 3 for end.
		TouchState state = new TouchState();
		state.pointerId = 2;
		float value = (float) detector.getScaleFactor();
		state.scale = value;
		float spanX = (float) detector.getCurrentSpanX();
		float spanY = (float)detector.getCurrentSpanY();
		PointF location = new PointF(detector.getFocusX(), detector.getFocusY());
		state.position = location;
		this.scaleInProgress = true;
			
        // The date axis gets the first chance to take the pinch, then the panels. A redraw is
        // requested only when one of them consumes it. Returning false lets ScaleGestureDetector
        // keep accumulating the scale factor until a later call is handled.
        if (dateScalePanel.onTouch(state))
        {   
                    this.invalidate();
                    return true;
        }
        if (chartPanels.dispatchScale(state))
        {
            this.invalidate();
            return true;
        }
		return false;
	}
	@Override
	@SuppressLint("NewApi")
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		TouchState state = new TouchState();
		state.pointerId = 1;
		PointF pt = new PointF(detector.getFocusX(), detector.getFocusY());
		state.position = pt;
		float value = (float) detector.getScaleFactor();
		state.scale = value;
		float spanX = (float) detector.getCurrentSpanX();
		float spanY = (float)detector.getCurrentSpanY();
		
        // If neither the date axis nor the panels accept the begin event, ScaleGestureDetector
        // ignores the rest of this pinch.
        if (dateScalePanel.onTouch(state))
        {
            return true;
        }
        return chartPanels.dispatchScale(state);
		
	}
	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		TouchState state = new TouchState();
		state.pointerId = 3;
		PointF pt = new PointF(detector.getFocusX(), detector.getFocusY());
		state.position = pt;
		// Both receivers get the end phase whether or not they took part, so each can reset its
		// own pinch state.
		dateScalePanel.onTouch(state);
		chartPanels.dispatchScale(state);
	}
	public DoubleBuffer getScxDrawingCache() {
		return drawingCache;
	}
	public GradientPainter getFillStyle() {
		return fillStyle;
	}
	/**
	 * Unlike refreshLayout, this does not request a redraw.
	 */
	public void setNeedsLayout(boolean b)
	{
	   this.needsLayout = b;
	}
	public CanvasState getYScale() {
		return yScale;
	}
	public void setYScale(CanvasState yScale) {
		this.yScale = yScale;
	}
	public PanelManager getChartPanels() {
		return chartPanels;
	}
	public PlotTapListener getScxPlotTapListener() {
		return null;
	}
	public void setScxPlotTapListener(PlotTapListener scxPlotTapListener) {
	}
	public void setPriceAlertListener(ChartSource priceAlertListener) {
		this.priceAlertListener = priceAlertListener;
	}
	public ChartSource getPriceAlertListener() {
		return priceAlertListener;
	}
	public void setIndicatorsFactory(TechnicalIndicators indicatorsFactory) {
		this.indicatorsFactory = indicatorsFactory;
	}
	public TechnicalIndicators getIndicatorsFactory() {
		return indicatorsFactory;
	}
	public void setUserDrawing(ChartDrawing userDrawing) {
		this.userDrawing = userDrawing;
	}
	public ChartDrawing getUserDrawing() {
		return userDrawing;
	}
	public void setUserDrawingListener(ChartObserver userDrawingListener) {
		this.userDrawingListener = userDrawingListener;
	}
	public ChartObserver getUserDrawingListener() {
		return userDrawingListener;
	}
	public void setSelectedDrawing(ChartDrawing selectedDrawing) {
		this.selectedDrawing = selectedDrawing;
	}
	public ChartDrawing getSelectedDrawing() {
		return selectedDrawing;
	}
	public PointMarker getSelctionMarkerPrototype() {
		return selectionMarkerPrototype;
	}
	public StyleConfig getGridPrototype() {
		return gridPrototype;
	}
	public PointPool getPointFObjectsPool() {
		return pointFPool;
	}
	/**
	 * The style is applied to the shared paint used for the panels' border; passing null stores
	 * null and leaves the paint as it was.
	 */
	public void setPanelsRectLineStyle(StrokeStyle panelsRectangleLineStyle) {
		this.panelsRectLineStyle = panelsRectangleLineStyle;
		if (panelsRectangleLineStyle != null)
	        panelsRectangleLineStyle.applyTo(paint);
	}
	public StrokeStyle getPanelsRectLineStyle() {
		return panelsRectLineStyle;
	}
	
	
	
}
