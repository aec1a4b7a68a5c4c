package app.chart;

import java.util.ArrayList;

public class QuadSeriesIndicator extends AbstractChartPlot {
  public DataSeries firstSeries;
  public DataSeries secondSeries;
  public DataSeries thirdSeries;
  public DataSeries fourthSeries;
  
  public QuadSeriesIndicator(DataSeries masterDataSerie, DataSeries parent, DataSeries lines, DataSeries dataset, DataSeries series) {
    super (series);
    firstSeries = masterDataSerie;
    secondSeries = parent;
    thirdSeries = lines;
    fourthSeries = dataset;
  }

  @Override
  public final Extremes createRenderer() {
    DataSeries series = this.series;
    int firstIndex = series.startIndex;
    int count = series.endIndex - firstIndex + 1;
    IntPoint intPoint = new IntPoint(firstIndex, count);
    
    Extremes xyz1= thirdSeries.extremes(intPoint);
    Extremes xyz= secondSeries.extremes(intPoint);
    // maximum of the second series, minimum of the third
    Extremes renderer=
          new Extremes(xyz.max, xyz1.min, !Double.isNaN(xyz1.min));
    
    return renderer;
  }
 
  @Override
  public final ArrayList<DataSeries> getMarkers() {
    ArrayList<DataSeries> markers = new ArrayList<DataSeries>();
    markers.add(firstSeries);
    markers.add(secondSeries);
    markers.add(thirdSeries);
    markers.add(fourthSeries);
    return markers;
  }
}
