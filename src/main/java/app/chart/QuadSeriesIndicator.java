/*
 * Base for indicators built from four series: all four are reported as markers, and two of them
 * set the visible value range.
 */
package app.chart;

import java.util.ArrayList;

public abstract class QuadSeriesIndicator extends AbstractChartPlot {
  public IndexedSeries firstSeries;
  public IndexedSeries secondSeries;
  public IndexedSeries thirdSeries;
  public IndexedSeries fourthSeries;
  
  public QuadSeriesIndicator(IndexedSeries masterDataSerie, IndexedSeries parent, IndexedSeries lines, IndexedSeries dataset, IndexedSeries series) {
    // The fifth argument goes to the superclass; the other four are kept in order as firstSeries
    // to fourthSeries.
    super (series);
    firstSeries = masterDataSerie;
    secondSeries = parent;
    thirdSeries = lines;
    fourthSeries = dataset;
  }

  @Override
  public final Extremes visibleExtremes() {
    IndexedSeries series = this.series;
    int firstIndex = series.startIndex;
    // The range is inclusive, so startIndex 10 and endIndex 19 give a count of 10.
    int count = series.endIndex - firstIndex + 1;
    IntPoint intPoint = new IntPoint(firstIndex, count);
    
    Extremes xyz1= thirdSeries.extremes(intPoint);
    Extremes xyz= secondSeries.extremes(intPoint);
    // maximum of the second series, minimum of the third
    Extremes renderer=
          new Extremes(xyz1.min, xyz.max, !Double.isNaN(xyz1.min));
    
    // The flag is false when the third series' minimum in range is NaN.
    return renderer;
  }
 
  @Override
  public final ArrayList<IndexedSeries> getMarkers() {
    ArrayList<IndexedSeries> markers = new ArrayList<IndexedSeries>();
    markers.add(firstSeries);
    markers.add(secondSeries);
    markers.add(thirdSeries);
    markers.add(fourthSeries);
    return markers;
  }
}
