/*
 * Holds a chart's panels and recomputes their vertical scales, value labels and date labels for
 * the visible bar range. layoutBars records the visible start and count, rebuilds the bar X
 * positions when the count changes, then calls computeScales. For each chart series, computeScales
 * gathers the extremes of its series stores and markers over that series' visible range and stores
 * them in its settings. It then builds ten evenly spaced value labels and rebuilds the date labels
 * for the model's own visible range. The constructor creates and registers a main panel, so a
 * fresh model has the one panel that computeScales reads for date label settings.
 */
package app.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ChartModel {
   public int instanceId;
   /**
    * Ordered panels; computeScales reads the first one for date label settings.
    */
   public ArrayList panels;
   public DateLabels axisLabels;
   /**
    * first is the index of the first visible bar and second is the number of visible bars.
    */
   public IntPair visibleRange;
   /**
    * barCenters[i] is floor(fastLength + i / barCount * slowLength) from the main panel's
    * parameters, and barEnds[i] adds barHalfWidth to it.
    */
   public int[] barCenters;
   public int[] barEnds;
   public int barHalfWidth;
   /**
    * Counter shared by all instances, used to number each new model.
    */
   public static int instanceCount;
   public ArrayList series;
   public ArrayList overlays;
   public DecimalFormat numberFormat;
   public ChartPresenter mainPanel;
   public HashMap panelsByName;
   public SimpleDateFormat dateFormat;

   public final void computeScales()	 {
      Iterator panel$iter = this.panels.iterator();

      while(panel$iter.hasNext()) {
         ChartPresenter panel = (ChartPresenter)panel$iter.next();
         Iterator chartSeries$iter = panel.panels.iterator();

         while(chartSeries$iter.hasNext()) {
            ChartSeries chartSeries = (ChartSeries)chartSeries$iter.next();
            IntPair bounds = chartSeries.dataSource.visibleRange;
            // runningMax starts at 0, so a chart whose values are all negative still gets 0 as its
            // upper bound; runningMin starts at the largest double as a not-yet-set marker.
            double runningMax = 0.0D;
            double runningMin = 1.7976931348623157E308D;
            Iterator series$iter = chartSeries.series.iterator();

            double value;
            double seriesMax;
            while(series$iter.hasNext()) {
               SeriesStore candlestickSeries = (SeriesStore)series$iter.next();
               // measure gives a series' upper extreme and evaluate its lower extreme over the
               // visible range.
               seriesMax = candlestickSeries.measure(bounds);
               if(seriesMax > runningMax) {
                  runningMax = seriesMax;
               }

               seriesMax = candlestickSeries.evaluate(bounds);
               if(seriesMax < runningMin) {
                  runningMin = seriesMax;
               }
            }

            // With no series the minimum was never set, so it falls back to 0.
            if(runningMin == 1.7976931348623157E308D) {
               runningMin = 0.0D;
            }

            // widen a flat range to at least the series tolerance
            seriesMax = runningMax - runningMin;
            // Example: max 10, min 10 and tolerance 4 widen to 12 and 8.
            if(seriesMax < chartSeries.tolerance) {
               value = chartSeries.tolerance / 2.0D;
               runningMax += value;
               runningMin -= value;
            }

            Iterator annotation$iter = chartSeries.markers.iterator();

            // Marker extremes use the same starting values and are then merged with the series
            // extremes, so the scale covers both.
            double annotationMax = 0.0D;
            double annotationMin = Double.MAX_VALUE;
            while(annotation$iter.hasNext()) {
               ChartElement annotation = (ChartElement)annotation$iter.next();
               value = annotation.measure(bounds);
               if(value > annotationMax) {
                  annotationMax = value;
               }

               value = annotation.evaluate(bounds);
               if(value < annotationMin) {
                  annotationMin = value;
               }
            }

            SeriesSettings controller = chartSeries.controller;
            if(runningMax > annotationMax) {
               annotationMax = runningMax;
            }

            // minValue receives the larger bound and maxValue the smaller; the label code below
            // starts at minValue and steps toward maxValue, so the first label is the largest
            // value.
            controller.minValue = annotationMax;
            if(runningMin < annotationMin) {
               annotationMin = runningMin;
            }

            controller.maxValue = annotationMin;
            // Once the range is fixed, every series and marker gets accumulate for the same
            // visible range.
            Iterator store$iter = chartSeries.series.iterator();

            while(store$iter.hasNext()) {
               SeriesStore store = (SeriesStore)store$iter.next();
               store.accumulate(bounds);
            }

            store$iter = chartSeries.markers.iterator();

            while(store$iter.hasNext()) {
               ChartElement marker = (ChartElement)store$iter.next();
               marker.accumulate(bounds);
            }

            SeriesSettings scaleSettings = chartSeries.controller;
            int index;
            // Ten labels with matching positions; step is kPeriod / 11 in integer division.
            scaleSettings.labels = new String[10];
            scaleSettings.indexes = new int[10];
            index = scaleSettings.source.settings.eventBus.kPeriod;
            scaleSettings.step = index / 11;
            scaleSettings.labels[0] = scaleSettings.source.dataSource.numberFormat.format(scaleSettings.source.controller.minValue);
            scaleSettings.indexes[0] = scaleSettings.source.settings.eventBus.smoothing + scaleSettings.step;

            // Interior label i is minValue - (minValue - maxValue) / 9 * i, so minValue 100 and
            // maxValue 10 give 100 - 10i. Position i is smoothing + step + ((kPeriod - 2 * step) /
            // 9) * i; with kPeriod 110, step is 10 and the spacing is 10.
            for(index = 1; index < scaleSettings.labels.length; ++index) {
               scaleSettings.labels[index] = scaleSettings.source.dataSource.numberFormat.format(scaleSettings.source.controller.minValue - (scaleSettings.source.controller.minValue - scaleSettings.source.controller.maxValue) / (double)(scaleSettings.labels.length - 1) * (double)index);
               scaleSettings.indexes[index] = scaleSettings.source.settings.eventBus.smoothing + scaleSettings.step + ((scaleSettings.source.settings.eventBus.kPeriod - scaleSettings.step * 2) / (scaleSettings.labels.length - 1) * index);
            }

            // The last label is formatted directly from maxValue, and its position is replaced by
            // dPeriod - step instead of the interpolated one.
            scaleSettings.labels[scaleSettings.labels.length - 1] = scaleSettings.source.dataSource.numberFormat.format(scaleSettings.source.controller.maxValue);
            scaleSettings.indexes[scaleSettings.labels.length - 1] = scaleSettings.source.settings.eventBus.dPeriod - scaleSettings.step;
         }
      }

      DateLabels dateLabels = this.axisLabels;
      // One date label per visible bar, taken from formattedDates starting at visibleRange.first;
      // indexes past the end of formattedDates throw.
      dateLabels.labels = new String[this.visibleRange.second];

      for(int i = 0; i < this.visibleRange.second; ++i) {
         String label = (String)dateLabels.formattedDates.get(this.visibleRange.first + i);
         dateLabels.labels[i] = label.equals("")?"":label;
      }

      // Date label defaults are copied from the first panel of the dateSource model, and
      // statusCode holds that model's series count.
      ChartPresenter firstPanel = (ChartPresenter)dateLabels.dateSource.panels.get(0);
      dateLabels.initialData = new DefaultsHolder();
      dateLabels.initialData.dPeriod = firstPanel.eventBus.dPeriod;
      dateLabels.initialData.smoothing = firstPanel.eventBus.smoothing;
      dateLabels.initialData.fastLength = firstPanel.eventBus.fastLength;
      dateLabels.initialData.labelCount = firstPanel.eventBus.signalLength;
      dateLabels.initialData.slowLength = firstPanel.eventBus.slowLength;
      dateLabels.initialData.statusCode = firstPanel.model.series.size();
   }

   public final void layoutBars(int startIndex, int barCount) {
      // The arrays are rebuilt only when the bar count changes, so a new start index alone keeps
      // the existing positions; computeScales runs on every call.
      boolean regenerate = barCount != this.visibleRange.second;
      this.visibleRange.first = startIndex;
      this.visibleRange.second = barCount;
      if(regenerate) {
         this.barCenters = new int[barCount];
         this.barEnds = new int[barCount];
         IndicatorParams dateScale = this.mainPanel.eventBus;
         // Example: slowLength 400 and barCount 20 give floor(400 / 20 / 2) = 10.
         this.barHalfWidth = (int)Math.floor((double)dateScale.slowLength / (double)barCount / 2.0D);

         for(int i = 0; i < this.visibleRange.second; ++i) {
            double fraction = (double)i / (double)this.visibleRange.second;
            IndicatorParams source = dateScale;
            double center = (double)dateScale.fastLength;
            int slowLength = source.slowLength;
            fraction *= (double)slowLength;
            // With fastLength 10, slowLength 400, barCount 20 and i = 3, this is floor(10 + 60) =
            // 70, and the end is 80.
            slowLength = (int)Math.floor(center + fraction);
            this.barCenters[i] = slowLength;
            this.barEnds[i] = slowLength + this.barHalfWidth;
         }
      }

      this.computeScales();
   }

   public ChartModel()	 {
      this.dateFormat = null;
      this.numberFormat = null;
      // Each model takes the next value of the shared counter, so the first model gets 1.
      this.instanceId = ++app.chart.ChartModel.instanceCount;
      this.panels = new ArrayList();
      this.panelsByName = new HashMap();
      this.overlays = new ArrayList();
      this.visibleRange = new IntPair();
      this.mainPanel = new ChartPresenter();
      this.panels.add(this.mainPanel);
      // The main panel is registered in both panels and panelsByName, keyed by its instanceId.
      this.panelsByName.put(this.mainPanel.instanceId, this.mainPanel);
      this.mainPanel.model = this;
      this.mainPanel.view = null;
      Iterator panel$iter = this.mainPanel.panels.iterator();

      // Clears the listener on every series of the main panel.
      while(panel$iter.hasNext()) {
         ChartSeries panel = (ChartSeries)panel$iter.next();
         panel.listener = null;
      }

      this.axisLabels = new DateLabels();
      // Back-link that computeScales uses to reach the first panel.
      this.axisLabels.dateSource = this;
   }
}
