/*
 * Lays out a vertical stack of chart panels with draggable dividers between them, sends drag,
 * pinch and tap gestures to the first divider, tool, scale or drawing that takes them, and draws
 * each panel's drawings clipped to its frame. Each panel's height is its zoom share of bounds, and
 * each divider straddles the bottom edge of its upper panel. The gesture handlers change price and
 * date ranges and set options.visible on panels. The next layoutPanels call runs updateRange for
 * each flagged scale and clears the flag. Dividers must be rebuilt through setPanels,
 * rebuildDividers or removePanel whenever the panel list changes.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import app.chart.SortKeys.MarketTime;

import java.util.ArrayList;

/**
 * PanelManager manages the display and interaction of multiple chart panels within a StockChartView.
 * It provides methods to dispatch layout, touch, and drawing events to individual ChartPanel instances,
 * and manages the spacing/divider elements between panels.
 */
public final class PanelManager
{
    /** List of ChartPanel instances representing separate drawable areas within a chart. */
    public final ArrayList panels = new ArrayList();

    /** List of ChartViewport objects representing the dividers between panels. */
    public final ArrayList dividers = new ArrayList();

    /** A reference to the parent StockChartView containing this panel management system. */
    public StockChartView chart = null;

    /** The rectangular bounds within which the chart panels are laid out. */
    public RectF bounds = new RectF();

    /** A template for dividers, used to clone and set properties for actual divider instances. */
    public ChartViewport dividerTemplate = new ChartViewport();

    /**
     * Constructs a new PanelManager instance associated with a given StockChartView.
     * Initializes a default main ChartPanel.
     *
     * @param parent The StockChartView instance that owns this panel management system.
     */
    public PanelManager( StockChartView parent )
    {
        // Stored before setPanels runs, because setPanels passes this reference to every panel
        // through setChart.
        chart = parent;
        // A zoom of 1.0 gives this single panel the whole height of bounds in layoutPanels.
        ChartPanel defaultPanel = new ChartPanel(parent, 1.0f);
        setPanels( new ChartPanel[] { defaultPanel } );
    }

    /**
     * Handles drag events for panels. This includes scrolling, and dragging dividers
     * between panels.
     *
     * @param scrollEvent The ScrollEvent information.
     * @return True if the drag event was handled, false otherwise.
     */
    public final boolean dispatchDrag(ScrollEvent scrollEvent )
    {
        // Divider dragging is skipped while a user drawing tool is active, so the tool gets the
        // gesture instead.
        if ( chart.getUserDrawing() == null )
        {
            for ( ChartViewport divider : (ArrayList<ChartViewport>)dividers )
            {
                boolean drag = false;
                // The direction is mapped through kindCases. Case 1 selects and scrolls a divider
                // under the end point, and case 2 keeps scrolling a divider that is already
                // selected. Every other value, and case 2 on an unselected divider through the
                // fall-through, clears the selection.
                switch( ChartTypeMapping.kindCases[ChartUtils.decrement(scrollEvent.direction)] )
                {
                case 1:
                    if ( divider.bounds.contains(
                        scrollEvent.endEvent.getX(), scrollEvent.endEvent.getY() ) )
                    {
                        divider.selected = true;
                        // deltaY is negated before scrolling; e.g. a deltaY of 12 moves the
                        // divider by -12.
                        divider.scrollBy( -scrollEvent.deltaY );
                        drag = true;
                    }
                    break;

                case 2:
                    if ( divider.selected )
                    {
                        divider.scrollBy( -scrollEvent.deltaY );
                        drag = true;
                        break;
                    }
                    // fall through

                default:
                    divider.selected = false;
                    break;
                }

                // The first divider that takes the drag ends the dispatch, so later dividers and
                // all panels are not visited.
                if ( drag )
                {
                    return true;
                }
            }
        }

        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            boolean drag = false;

            // Each panel asks its own chart for the tool. While a tool is present it gets every
            // drag, and the panel's scale, drawings and scrolling are bypassed.
            DrawingTool userDrawing = panel.chart.getUserDrawing();

            if ( userDrawing != null )
            {
                drag = userDrawing.onTouchEvent( scrollEvent );
            }
            else
            {
                PriceScale priceScale = panel.options;

                if ( priceScale != null )
                {
                    // This uses the same mapping as for dividers. autoScale doubles as the flag
                    // for a price-scale drag in progress: it is set on a hit in case 1 and cleared
                    // in the default branch.
                    switch( ChartTypeMapping.kindCases[ChartUtils.decrement(scrollEvent.direction)] )
                    {
                    case 1:
                        if ( priceScale.hitTest(
                            scrollEvent.endEvent.getX(), scrollEvent.endEvent.getY() ) )
                        {
                            priceScale.autoScale = true;
                            priceScale.scroll( -scrollEvent.deltaY );
                            drag = true;
                        }
                        break;

                    case 2:
                        if ( priceScale.autoScale )
                        {
                            priceScale.scroll( -scrollEvent.deltaY );
                            drag = true;
                            break;
                        }
                        // fall through

                    default:
                        priceScale.autoScale = false;
                        break;
                    }

                    // A price-scale drag returns at once, before this panel's drawings are offered
                    // the event.
                    if ( drag )
                    {
                        return true;
                    }
                }

                // Drawings are tried in list order, and the first one that accepts stops the
                // search.
                for ( ChartDrawing drawing : (ArrayList<ChartDrawing>)panel.drawList )
                {
                    if ( drawing.onTouchEvent( scrollEvent ) )
                    {
                        drag = true;
                        break;
                    }
                }

                if ( !drag && scrollEvent.endEvent != null )
                {
                    // toIndex(panel.counter) is read as bit flags. Bit 1 scrolls dates and flags
                    // the other panels, bit 2 scrolls prices, and bit 4 scrolls dates and flags
                    // every panel. For example, a value of 3 scrolls both dates and prices.
                    int companions = ChartUtils.toIndex( panel.counter );
                    boolean scrollDates = ((companions & 1) == 1);
                    boolean scrollDatesAll = ((companions & 4) == 4);
                    boolean scrollPrices = ((companions & 2) == 2);

                    if ( scrollDates ||
                         scrollPrices ||
                         scrollDatesAll )
                    {
                        float x = scrollEvent.endEvent.getX();
                        float y = scrollEvent.endEvent.getY();

                        // Scrolling happens only when the end point lies inside this panel's
                        // frame.
                        if ( panel.frame.contains( x, y ) )
                        {
                            if ( scrollDates )
                            {
                                panel.chart.getDateScale().scrollBy(scrollEvent.deltaX);

                                // Flag every panel except the first for a range update
                                int index = 0;

                                // Setting options.visible asks for updateRange on the next
                                // layoutPanels; the panel at index 0 is left out here.
                                for ( ChartPanel chartPanel : (ArrayList<ChartPanel>)panel.chart.getChartPanels().panels )
                                {
                                    if ( index != 0 ) chartPanel.options.visible = true;
                                    ++index;
                                }
                            }

                            if ( scrollPrices )
                            {
                                PriceScale srcPriceScale = panel.options;
                                float deltaY = -scrollEvent.deltaY;
                                // Both range ends move by the same pixel distance through valueToY
                                // and yToValue. For example, if valueToY(minValue) is 400 and the
                                // event's deltaY is 10, the new minimum is yToValue(410).
                                float newMinValue = srcPriceScale.yToValue(
                                    srcPriceScale.valueToY(srcPriceScale.minValue) - deltaY );
                                // The shift is applied only when neither end reaches its limit:
                                // the new min must stay above minLimit and the new max below
                                // maxLimit, where a NaN limit means no limit. If the shift is
                                // blocked, the flagging below still runs.
                                if ( Float.isNaN(srcPriceScale.minLimit) ||
                                     !( newMinValue <= srcPriceScale.minLimit ) )
                                {
                                    float newMaxValue = srcPriceScale.yToValue(
                                        srcPriceScale.valueToY(srcPriceScale.maxValue) - deltaY );
                                    if ( Float.isNaN(srcPriceScale.maxLimit) ||
                                         !( newMaxValue >= srcPriceScale.maxLimit ) )
                                    {
                                        srcPriceScale.minValue = newMinValue;
                                        srcPriceScale.maxValue = newMaxValue;

                                        srcPriceScale.plot.chart.refreshLayout();
                                    }
                                }

                                // Flag every panel except the first for a range update
                                int index = 0;

                                for ( ChartPanel chartPanel : (ArrayList<ChartPanel>)panel.chart.getChartPanels().panels )
                                {
                                    if ( index != 0 ) chartPanel.options.visible = true;
                                    ++index;
                                }
                            }

                            // If bit 1 is also set, the date scale scrolls by deltaX once for each
                            // flag.
                            if ( scrollDatesAll )
                            {
                                panel.chart.getDateScale().scrollBy(scrollEvent.deltaX);

                                // Flag all panels for a range update
                                for ( ChartPanel chartPanel : (ArrayList<ChartPanel>)panel.chart.getChartPanels().panels )
                                {
                                    chartPanel.options.visible = true;
                                }
                            }

                            // refreshLayout runs whenever the point is in the frame and any flag
                            // is set, even when the price limits blocked the change.
                            panel.chart.refreshLayout();
                        }
                    }
                }
            }

            // Scrolling through the counter flags leaves drag false, so the loop goes on to later
            // panels. Only a tool, a price scale or a drawing that accepts ends the loop.
            if ( drag )
            {
                return true;
            }
        }

        // False means no divider, tool, price scale or drawing took the drag.
        return false;
    }

    /**
     * Handles scale (pinch-to-zoom) gestures for panels.
     *
     * @param touchState The TouchState containing information about the pinch gesture.
     * @return True if the scale event was handled, false otherwise.
     */
    public final boolean dispatchScale(TouchState touchState )
    {
        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            boolean scale = false;

            // A panel whose chart has an active drawing tool gets no pinch handling, scale stays
            // false, and the next panel is tried.
            if ( panel.chart.getUserDrawing() == null )
            {
                PriceScale options = panel.options;

                if ( options != null )
                {
                    // The cases come from kindCases on pointerId. Case 1 starts a price zoom when
                    // the pinch point hits the scale, storing the factor in offset and using
                    // inverted as the in-progress flag. Case 2 applies a step, and case 3 ends the
                    // zoom.
                    switch( ChartTypeMapping.kindCases[ChartUtils.decrement(touchState.pointerId)] )
                    {
                    case 1:
                        if ( options.hitTest( touchState.position.x, touchState.position.y ) )
                        {
                            options.inverted = true;
                            options.offset = touchState.scale;
                            scale = true;
                        }
                        break;

                    case 2:
                        if ( options.inverted )
                        {
                            float scaleDelta = Math.abs( options.offset - touchState.scale );
                            // If the factor changed by less than 0.01 since the previous event,
                            // nothing happens beyond updating offset below.
                            if ( scaleDelta >= 0.01f )
                            {
                                float scaleAmount = touchState.scale;
                                float maxValue = options.maxValue;
                                float minValue = options.minValue;
                                float range = maxValue - minValue;
                                float valuesPerPixel = range / options.plot.weight;
                                // Both ends move by deltaSteps: inward for factors of 1 or more,
                                // outward below 1. With min 100, max 200, plot weight 400 and
                                // gridSpacing 10, there are 0.25 values per pixel. A factor of 1.2
                                // then gives a step of 15 and a range of 115..185. A factor of 0.8
                                // gives a step of -15.625 and a range of 84.375..215.625.
                                float deltaPixels = scaleAmount >= 1 ? valuesPerPixel * scaleAmount : -valuesPerPixel / scaleAmount;
                                float deltaSteps = deltaPixels * 5 * options.gridSpacing;

                                float newMinValue = minValue + deltaSteps;
                                float newMaxValue = maxValue - deltaSteps;

                                float minLimit = options.minLimit;
                                float maxLimit = options.maxLimit;

                                // Each end is clamped to its own limit separately, and a NaN limit
                                // leaves that end free.
                                if ( !Float.isNaN(minLimit) )
                                {
                                    if ( newMinValue < minLimit )
                                        newMinValue = minLimit;
                                }

                                if ( !Float.isNaN(maxLimit) )
                                {
                                    if ( newMaxValue > maxLimit )
                                        newMaxValue = maxLimit;
                                }

                                float rawDiff = Math.abs( newMaxValue - newMinValue );

                                // The clamped range is stored only if it is wider than 1e-05 and
                                // min stays below max; either way the event counts as handled.
                                if ( !( rawDiff < 1e-05 ) && newMinValue < newMaxValue )
                                {
                                    options.minValue = newMinValue;
                                    options.maxValue = newMaxValue;

                                    options.plot.chart.refreshLayout();
                                }

                                scale = true;
                            }

                            // offset tracks the latest factor while the zoom is in progress, so
                            // the next step is compared against this event.
                            options.offset = touchState.scale;
                        }
                        break;

                    case 3:
                        if ( options.inverted )
                        {
                            options.inverted = false;
                            options.offset = 0;
                        }
                        break;
                    }

                    if ( scale )
                    {
                        return true;
                    }
                }

                // A second switch on pointerId, mapped through typeMap, handles date zooming over
                // the panel frame. It runs only when the price branch did not return.
                switch( IndicatorSwitchMaps.typeMap[ChartUtils.decrement(touchState.pointerId)] )
                {
                case 1:
                    if ( panel.frame.contains( touchState.position.x, touchState.position.y ) )
                    {
                        // active marks a date zoom in progress and scaleStep holds the previous
                        // factor, in the same way inverted and offset do for the price scale.
                        panel.active = true;
                        panel.scaleStep = touchState.scale;
                        scale = true;
                    }
                    break;

                case 2:
                    if ( panel.active )
                    {
                        float scaleDiff = panel.scaleStep - touchState.scale;

                        float scaleVal = touchState.scale;

                        // A zero factor or a change under 0.01 skips the zoom, but scaleStep is
                        // still updated afterwards.
                        if ( scaleVal != 0 && Math.abs(scaleDiff) >= 0.01f )
                        {
                            // The direction is +1 when the factor grew or held since the last
                            // event and -1 when it shrank. For example, scaleStep 1.0, factor 1.05
                            // and threshold 2 give deltaFactor 1.05 and deltaScaled 10.5.
                            float scaleAmount = panel.scaleStep <= scaleVal ? 1 : -1;

                            float deltaFactor = scaleVal >= 1 ? scaleAmount * scaleVal : scaleAmount / scaleVal;
                            float deltaScaled = deltaFactor * panel.threshold * 5;

                            // panel.mode, mapped through codeMap, picks the zoom style. Case 1
                            // zooms the date scale, case 2 also flags this panel's range, and
                            // cases 3 and 4 rebuild the visible date span around the pinch point.
                            switch( IndicatorSwitchMaps.codeMap[panel.mode - 1] )
                            {
                            case 1:
                                {
                                    panel.chart.getDateScale().zoomBy(deltaScaled);
                                }
                                break;

                            case 2:
                                {
                                    panel.chart.getDateScale().zoomBy(deltaScaled);
                                    panel.options.visible = true;
                                }
                                break;

                            case 3:
                            case 4:
                                {
                                    float pplot = panel.frame.width();
                                    float pos = touchState.position.x;
                                    RectF pframe = panel.frame;
                                    // The change is split around the touch x in proportion to its
                                    // distance from each frame edge. For example, a frame from 0
                                    // to 500, x at 100 and deltaScaled 10 take 2 pixels from the
                                    // left and 8 from the right.
                                    float left = (pos - pframe.left) * deltaScaled / pplot;
                                    float right = (pframe.right - pos) * deltaScaled / pplot;

                                    DateScale dateScale = panel.chart.getDateScale();

                                    RectF bounds = dateScale.bounds;
                                    float newLeft = bounds.left + left;
                                    float newRight = bounds.right - right;

                                    // Edges that would cross are ignored, but mode 4 still flags
                                    // the panel below.
                                    if ( !( newLeft > newRight ) )
                                    {
                                        SortKeys.MarketTime coordLeft = dateScale.dateAt(newLeft);
                                        SortKeys.MarketTime coordRight = dateScale.dateAt(newRight);

                                        MarketTime marketTimeLeft = coordLeft;

                                        boolean isValid = false;
                                        // The computed left date is kept only when it falls before
                                        // getVisibleStart(). Otherwise, or if the comparison
                                        // throws, getVisibleStart() is used. The right date is
                                        // handled the same way with getDateAtEdge() and must fall
                                        // after it.
                                        try { isValid = marketTimeLeft.compareTo(dateScale.getVisibleStart()) < 0; } catch (Exception e) {}
                                        if ( !isValid )
                                            marketTimeLeft = dateScale.getVisibleStart();

                                        MarketTime marketTimeRight = coordRight;

                                        isValid = false;
                                        try { isValid = marketTimeRight.compareTo(dateScale.getDateAtEdge()) > 0; } catch (Exception e) {}
                                        if ( !isValid )
                                            marketTimeRight = dateScale.getDateAtEdge();

                                        // This is the span in seconds between the two dates,
                                        // divided by interval.value; e.g. 3600 seconds with an
                                        // interval value of 60 gives 60.
                                        float timeInterval = TechnicalIndicators.secondsBetween(marketTimeRight, marketTimeLeft);
                                        timeInterval /= dateScale.interval.value;

                                        // The span, in units of interval.value, must be at least
                                        // 0.001 and within minSpacing..maxSpacing, where a NaN
                                        // limit means no limit. At least one edge must also differ
                                        // from the current first and last dates.
                                        if ( !( timeInterval < 0.001f ) &&
                                             ( Float.isNaN(dateScale.minSpacing) || !( timeInterval < dateScale.minSpacing ) ) &&
                                             ( Float.isNaN(dateScale.maxSpacing) || !( timeInterval > dateScale.maxSpacing ) ) &&
                                             ( dateScale.firstDate.compareTo(marketTimeLeft) != 0 ||
                                               dateScale.lastDate.compareTo(marketTimeRight) != 0 ) )
                                        {
                                            // Dividing by interval.value a second time means
                                            // minGap and maxGap are tested against the span
                                            // divided by the square of the interval value; the
                                            // example above gives 1 here.
                                            timeInterval /= dateScale.interval.value;

                                            if ( ( Float.isNaN(dateScale.minGap) || !( timeInterval < dateScale.minGap ) ) &&
                                                 ( Float.isNaN(dateScale.maxGap) || !( timeInterval > dateScale.maxGap ) ) )
                                            {
                                                // Only when every check passes are the new first and
                                                // last dates stored and the layout refreshed.
                                                dateScale.firstDate = marketTimeLeft;
                                                dateScale.lastDate = marketTimeRight;

                                                dateScale.chart.refreshLayout();
                                            }
                                        }
                                    }

                                    if (panel.mode == 4)
                                    {
                                        panel.options.visible = true;
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                        }

                        // scaleStep follows every event of the gesture, whether or not a zoom was
                        // applied.
                        panel.scaleStep = touchState.scale;
                    }
                    break;

                case 3:
                    if ( panel.active )
                    {
                        // Case 3 ends the date zoom, and scaleStep returns to 0 for the next
                        // gesture.
                        panel.active = false;
                        panel.scaleStep = 0;
                    }
                    break;
                }
            }

            // Only the price-scale start and step and the date-zoom start set scale. Date steps in
            // case 2 do not, so later panels still see those events.
            if ( scale )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles touch events for panels.
     *
     * @param event The ChartEvent information corresponding to the touch.
     * @return True if the touch event was handled, false otherwise.
     */
    public final boolean dispatchTouch( TapEvent event )
    {
        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            boolean touch = false;

            // Every panel whose plotRect holds the tap invalidates the chart, even when it does
            // not handle the tap.
            if ( panel.plotRect.contains( event.endEvent.getX(), event.endEvent.getY() ) )
            {
                panel.chart.invalidate();

                if ( panel.plotRect.contains( event.endEvent.getX(), event.endEvent.getY() ) )
                {
                    DrawingTool drawingTool = panel.chart.getUserDrawing();

                    // With no tool active, the tap goes first to drawings, then to the double-tap
                    // checks on extra lines and the price scale, then to plots.
                    if ( drawingTool == null )
                    {
                        for ( ChartDrawing drawing : (ArrayList<ChartDrawing>)panel.drawList )
                        {
                            if ( drawing.onTap( event ) )
                            {
                                touch = true;
                                break;
                            }
                        }

                        if ( !touch )
                        {
                            ChartSeriesStyle removedLine = null;

                            // The matching line is only recorded here and removed after the loop,
                            // because removing from extraLines while iterating it would throw
                            // ConcurrentModificationException.
                            for ( ChartSeriesStyle line : (ArrayList<ChartSeriesStyle>)panel.options.extraLines )
                            {
                                PriceScale priceScale = panel.options;

                                // Only a double tap can remove a line. The first line chosen is
                                // the one whose baseline, drawn across the plot frame at
                                // valueToY(baseline), passes near the tap.
                                if ( event.tapCount == 2 )
                                {
                                    PointF tapPoint = new PointF(event.endEvent.getX(), event.endEvent.getY());
                                    float zeroY = priceScale.valueToY(line.baseline);

                                    if ( TechnicalIndicators.isNearSegment(
                                             tapPoint,
                                             new PointF(priceScale.plot.frame.left, zeroY),
                                             new PointF(priceScale.plot.frame.right, zeroY) ) )
                                    {
                                        removedLine = line;
                                        break;
                                    }
                                }
                            }

                            if ( removedLine != null )
                            {
                                panel.options.extraLines.remove( removedLine );
                                touch = true;
                            }
                            else if ( panel.options != null )
                            {
                                // A double tap on the price scale flags its range for updateRange
                                // and refreshes the layout at once.
                                if ( event.tapCount == 2 &&
                                     panel.options.hitTest( event.endEvent.getX(), event.endEvent.getY() ) )
                                {
                                    panel.options.visible = true;
                                    panel.options.plot.chart.refreshLayout();
                                    touch = true;
                                }
                            }

                            if ( !touch )
                            {
                                // An unconsumed tap clears the selection of every drawing that
                                // shows handles, then offers the tap to plots until one accepts.
                                for ( ChartDrawing drawing : (ArrayList<ChartDrawing>)panel.drawList )
                                {
                                    if ( drawing.showHandles )
                                    {
                                        drawing.updateSelection(false);
                                        drawing.invalidate();
                                    }
                                }

                                for ( AbstractChartPlot plot : (ArrayList<AbstractChartPlot>)panel.itemList )
                                {
                                    if ( plot.acceptsEvent( event ) )
                                    {
                                        touch = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // While a tool is active, only the panel the tool belongs to passes it the
                        // tap, and only inside that panel's frame.
                        if ( drawingTool.chart == panel )
                            if ( panel.frame.contains( event.endEvent.getX(), event.endEvent.getY() ) )
                                touch = drawingTool.onTap( event );
                    }
                }
            }

            // The first panel that handles the tap stops the loop.
            if ( touch )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Performs the layout of ChartPanels, dynamically adjusting their heights and positions
     * based on their zoom factors and the overall bounds of the charts area. Also, updates
     * divider positions based on the laid-out panels.
     */
    public final void layoutPanels()
    {
        // Running total of the heights of earlier panels, which gives the next panel's top.
        float heightPanel = 0;

        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            float top = bounds.top + heightPanel;
            float width = bounds.width();
            // A panel's height is its zoom share of bounds; e.g. bounds from 0 to 600 with zooms
            // 0.7 and 0.3 give frames of 0..420 and 420..600.
            float bottom = top + ( bounds.height() * panel.zoom );

            panel.frame.set( bounds.left, top, bounds.left + width, bottom );
            // plotRect keeps the panel's vertical span but takes its horizontal extent from the
            // chart frame.
            panel.plotRect.set( panel.chart.getFrame().left, top, panel.chart.getFrame().right, bottom );

            // Inner area of the panel, inset by its spread margins
            float clipLeft = panel.frame.left + panel.spread.third;
            float clipTop = panel.frame.top + panel.spread.first;
            // Worked out, the inset is spread.third on the left, spread.fourth on the right,
            // spread.first on top and spread.second at the bottom. For example, a frame of 0..400
            // by 0..200 with first 5, second 10, third 20 and fourth 30 gives a clip of 20..370 by
            // 5..190.
            float clipRight = width + clipLeft - panel.spread.third - panel.spread.fourth;
            float clipBottom = panel.frame.height() + clipTop;
            panel.clipRect.set( clipLeft, clipTop, clipRight,
                clipBottom - panel.spread.second - panel.spread.first );

            // weight is the panel height, which is also the divisor for the value-per-pixel ratios
            // below.
            panel.weight = panel.frame.height();

            PriceScale options = panel.options;
            if ( options != null )
            {
                CanvasState yScale = options.plot.chart.getYScale();

                // Both axis areas are emptied first, so a hidden axis leaves an empty rectangle;
                // the tick code below relies on that.
                options.labelBounds.setEmpty();
                options.tickBounds.setEmpty();

                RectF frame = options.plot.frame;
                float frameBottom = frame.bottom;
                float frameTop = frame.top;

                if ( yScale.isAxisYVisible() )
                {
                    options.tickBounds.set( yScale.viewport.left, frameTop, yScale.viewport.right, frameBottom );
                }

                if ( yScale.isAxisXVisible() )
                {
                    options.labelBounds.set( yScale.bounds.left, frameTop, yScale.bounds.right, frameBottom );
                }

                options.anchor = frameBottom;
                // For example, a range of 50 over a plot weight of 200 gives pixelsPerValue 0.25
                // and valuesPerPixel 4.
                options.pixelsPerValue = ( options.maxValue - options.minValue ) / options.plot.weight;
                options.valuesPerPixel = options.plot.weight / ( options.maxValue - options.minValue );

                // The visible flag set by the gesture handlers is consumed here: the range is
                // updated once and the flag is cleared.
                if ( options.visible )
                {
                    options.updateRange();
                    options.visible = false;
                }

                // ranges holds this layout's label values and is rebuilt each time; with a NaN min
                // or max it stays empty.
                options.ranges.clear();

                float minValue = options.minValue;
                float maxValue = options.maxValue;
                if ( !Float.isNaN(minValue) &&
                     !Float.isNaN(maxValue) )
                {
                    if ( options.labelStyle == null )
                    {
                        // The y-scale layout becomes the label style the first time and is reused
                        // afterwards.
                        options.labelStyle = options.plot.chart.getYScale().layout;
                    }

                    options.labelStyle.applyTo(options.labelPaint);

                    // precision, mapped through modeCases, picks case 1 (evenly spaced pixel rows)
                    // or case 2 (whole multiples of gridSpacing); any other value leaves ranges
                    // empty.
                    switch( ChartTypeMapping.modeCases[options.precision - 1] )
                    {
                    case 1:
                        {
                            float labelH = options.measureLabel(options.minValue).height();
                            float logE = options.padding;
                            options.ranges.clear();

                            RectF area = options.tickBounds;
                            // Falls back to the label area when the tick area is empty because
                            // that axis is hidden.
                            if ( area.isEmpty() )
                            {
                                area = options.labelBounds;
                            }

                            // Rows run upward from a quarter label height inside the bottom to the
                            // same inset at the top, spaced one label height plus padding apart.
                            // For example, an area of 100..400 with label height 12, padding 8 and
                            // zero margins gives rows at 397, 377 and so on, 15 values in all.
                            float maxY = area.bottom - (labelH / 4) - options.margins.second;
                            float minY = area.top + (labelH / 4) + options.margins.first;

                            for ( float y = maxY; y >= minY; y -= ( logE + labelH ) )
                            {
                                float level = options.yToValue(y);
                                options.ranges.add(level);
                            }
                        }
                        break;

                    case 2:
                        {
                            float labelH = options.measureLabel(options.maxValue).height();
                            float step = options.gridSpacing;

                            float lastY = options.plot.frame.bottom;

                            // The first level is min truncated toward zero to a multiple of step.
                            // For example, min 12.5 with step 5 starts at 10, below the range,
                            // while min -12.5 starts at -10.
                            for ( float levelValue = ( (int)( options.minValue / step ) ) * step; levelValue < options.maxValue; levelValue += step )
                            {
                                float levelY = (labelH / 4) + options.valueToY(levelValue);

                                // A level is kept only if it sits more than one label height above
                                // the last kept level, starting from the frame bottom, so crowded
                                // levels are skipped. A level below the frame bottom gives a
                                // negative gap and is dropped.
                                if ( ( lastY - levelY ) > ( labelH ) )
                                {
                                    options.ranges.add(levelValue);
                                    lastY = levelY;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                    }
                }
            }

            // Adding the frame height stacks the panels with no gaps between them.
            heightPanel += panel.weight;
        }

        for ( ChartViewport divider : (ArrayList<ChartViewport>)dividers )
        {
            float left = divider.primaryPanel.frame.left;
            // Each divider straddles its upper panel's bottom edge by half its defaultHeight each
            // way; e.g. an edge at 420 with height 10 gives 415..425.
            float top = divider.primaryPanel.frame.bottom - (divider.defaultHeight / 2.0f);

            RectF bounds = divider.bounds;
            float right = left + divider.primaryPanel.frame.width();
            float bottom = divider.primaryPanel.frame.bottom;

            bounds.set( left, top, right, bottom + (divider.defaultHeight / 2.0f) );
        }
    }

    /**
     * Rebuilds the list of dividers based on the current number of panels.
     * This method clears existing dividers and creates new ones between adjacent panels.
     */
    public final void rebuildDividers()
    {
        dividers.clear();

        int count = panels.size();

        // n panels give n-1 dividers, one per adjacent pair, each copied from dividerTemplate;
        // fewer than two panels give none.
        for ( int index = 0; index < count - 1; ++index )
        {
            ChartViewport newDivider = new ChartViewport(dividerTemplate);
            newDivider.primaryPanel = (ChartPanel)panels.get(index);
            newDivider.secondaryPanel = (ChartPanel)panels.get(index + 1);

            dividers.add( newDivider );
        }
    }

    /**
     * Removes a given ChartPanel from the list of managed panels.
     * If other panels exist, the removed panel's zoom factor is distributed to the first remaining panel,
     * and dividers are rebuilt.
     *
     * @param panel The ChartPanel instance to be removed.
     */
    public final void removePanel(ChartPanel panel )
    {
        panels.remove( panel );

        // When no panel remains, the dividers are left as they are.
        if ( panels.size() > 0 )
        {
            ( (ChartPanel)panels.get(0) ).zoom += panel.zoom;
            rebuildDividers();
        }
    }

    /**
     * Sets the array of ChartPanel instances managed by this class.
     * Clears existing panels and dividers, then iterates through the new panels,
     * setting their chart reference and creating dividers between them.
     *
     * @param newPanels An array of ChartPanel instances to be managed.
     */
    public final void setPanels(ChartPanel[] newPanels )
    {
        panels.clear();
        dividers.clear();

        for( ChartPanel panel : newPanels )
        {
            panels.add( panel );

            // Each panel after the first gets a divider to the panel before it, the same pairs
            // that rebuildDividers builds.
            if ( panels.size() > 1 )
            {
                ChartViewport divider = new ChartViewport(dividerTemplate);
                divider.primaryPanel = (ChartPanel)panels.get(panels.size() - 2);
                divider.secondaryPanel = (ChartPanel)panels.get(panels.size() - 1);
                dividers.add( divider );
            }
        }

        // setChart runs only after every panel is in the list.
        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            panel.setChart(chart);
        }
    }

    /**
     * Draws all panels on the given canvas.
     * Iterates through each panel, clips the canvas to the panel's frame,
     * and invokes the draw method for each ChartDrawing associated with the panel.
     *
     * @param canvas The Canvas instance to draw on.
     */
    public final void drawPanels(Canvas canvas )
    {
        for ( ChartPanel panel : (ArrayList<ChartPanel>)panels )
        {
            // Panels without a drawList are skipped before save, which keeps save and restore
            // paired.
            if ( panel.drawList == null ) continue;

            canvas.save();

            // From O on, only the intersecting clipRect is used, because newer platform targets
            // reject clip operations such as REPLACE that can enlarge the clip. Earlier versions
            // replace the clip with the frame outright.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            {
                canvas.clipRect( panel.frame );
            }
            else
                canvas.clipRect( panel.frame, Region.Op.REPLACE );

            for ( ChartDrawing drawing : (ArrayList<ChartDrawing>)panel.drawList )
            {
                // A drawing that throws is reported and skipped, so the remaining drawings still
                // draw and restore still runs.
                try
                {
                    drawing.draw( canvas );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }

            canvas.restore();
        }
    }
}
