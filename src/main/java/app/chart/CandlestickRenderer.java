/*
 * Draws one candlestick per bar from four parallel price series (open, high, low, close) and
 * hit-tests taps against them. draw walks from the first valid close index to the main series' end
 * index. It turns each value into a screen Y through the panel's price scale, and each index into
 * an X equal to startX plus the index times the date scale's unit width. acceptsEvent uses the
 * same X mapping and body width rule, testing the high-low wick first and then the body rectangle.
 * Wick and body styles come from comparing each close with the most recent different close; the
 * bar's own open-versus-close direction only picks the wick halves and which body style slot is
 * used.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Hashtable;

public final class CandlestickRenderer extends QuadSeriesIndicator {
   /**
    * Wick paint for bars whose close is above the last differing close; the constructor styles it
    * from downStyle.
    */
   public final Paint upPaint;
   /**
    * Bodies are drawn only while half the unit width reaches this value; it is also the lower
    * bound on the body width used for hit testing.
    */
   public float minBodyWidth;
   public final Paint borderPaint;
   /**
    * Style set used when the close is not above the previous differing close; cipher supplies the
    * stroke for rising bodies and target the gradient for falling ones.
    */
   public WheelRecycler upStyle;
   /**
    * Reused for every bar's body, so its bounds only hold the current bar during the loop.
    */
   public final RectF bodyRect;
   public final Paint downPaint;
   public WheelRecycler downStyle;

   @Override
   public final boolean acceptsEvent(TapEvent event)	 {
      PointF point = new PointF(event.endEvent.getX(), event.endEvent.getY());
      // indexAt signals a miss with Integer.MAX_VALUE, which ends the test with no hit.
      int localIndex = this.panel.chart.getDateScale().indexAt(point.x, this.series);
      if(localIndex == Integer.MAX_VALUE) {
         return false;
      } else {
         IndexedSeries closeValue = this.fourthSeries;
         float highValue = this.secondSeries.floatValueAt(localIndex);
         float lowValue = this.thirdSeries.floatValueAt(localIndex);
         PriceScale scale = this.panel.options;
         float highY = scale.valueToY(highValue);
         float lowY = scale.valueToY(lowValue);
         DateScale dateScale = this.panel.chart.getDateScale();
         double startX = dateScale.startX;
         double unitWidth = localIndex * dateScale.unitWidth;
         float x = (float)((double)unitWidth + startX);
         PointF lowPt = new PointF(x, lowY);
         PointF highPt = new PointF(x, highY);
         // The wick test covers the full high-to-low span, so a tap near the wick counts even when
         // it is outside the body.
         if(TechnicalIndicators.isNearSegment(point, lowPt, highPt)) {
            return true;
         } else {
            float openValue = this.firstSeries.floatValueAt(localIndex);
            float cv = closeValue.floatValueAt(localIndex);
            float openY = scale.valueToY(openValue);
            float closeY = scale.valueToY(cv);
            // Half of max(unitWidth / 2, minBodyWidth). With unitWidth 10 and minBodyWidth 2 this
            // is max(5, 2) / 2 = 2.5, which matches the drawn body. With unitWidth 2 it is max(1,
            // 2) / 2 = 1, even though draw skips the body at that width.
            float appropriateBodyWidth = Math.max((float)this.panel.chart.getDateScale().unitWidth / 2.0F, this.minBodyWidth) / 2.0F;
            PointF openPt = new PointF(x - appropriateBodyWidth, openY);
            PointF closePt = new PointF(x + appropriateBodyWidth, closeY);
            // The open and close points are opposite corners of the tested body rectangle.
            return TechnicalIndicators.intersectsRectangle(point, openPt, closePt);
         }
      }
   }

   @Override
   public final void draw(Canvas canvas)	 {
      IndexedSeries mainSeries = this.series;
      // Integer.MAX_VALUE means there is no valid close, so nothing is drawn.
      int firstIndex = this.firstValidIndex(this.fourthSeries);
      if(firstIndex != Integer.MAX_VALUE) {
         int lastIndex = mainSeries.endIndex;
         IndexedSeries openSeries = this.firstSeries;
         IndexedSeries highSeries = this.secondSeries;
         IndexedSeries lowSeries = this.thirdSeries;
         IndexedSeries closeSeries = this.fourthSeries;
         DateScale dateScale = this.panel.chart.getDateScale();
         PriceScale scale = this.panel.options;
         // middle is the drawn body width (half a unit) and halfBodyWidth is half of that; with
         // unitWidth 10 the body spans x - 2.5 to x + 2.5.
         float middle = (float)(dateScale.unitWidth / 2.0D);
         float halfBodyWidth = middle / 2.0F;

         for(int i = firstIndex; i <= lastIndex; ++i) {
            float openValue = openSeries.floatValueAt(i);
            float highValue = highSeries.floatValueAt(i);
            float lowValue = lowSeries.floatValueAt(i);
            float cValue = closeSeries.floatValueAt(i);
            double startX = dateScale.startX;
            double unitWidth = i * dateScale.unitWidth;
            float xValue = (float)((double)unitWidth + startX);
            float yOpenValue = scale.valueToY(openValue);
            float yHighValue = scale.valueToY(highValue);
            float yLowValue = scale.valueToY(lowValue);
            float yCloseValue = scale.valueToY(cValue);
            // rising picks the wick halves and the body style slot; the color choice is made
            // separately below.
            boolean rising = cValue >= openValue;
            boolean higherThanPrevious = false;
            int j;
            // compare with the last differing close, or with the first open
            if(i != 0) {
               // Earlier closes equal to the current one are skipped. With closes 5, 7, 7 and i =
               // 2, j = 1 is equal, j = 0 differs, and 7 > 5 sets the flag. If every earlier close
               // equals the current one, the open at index 0 decides.
               for(j = i - 1; j >= 0; --j) {
                  if(closeSeries.floatValueAt(j) != cValue) {
                     if(cValue > closeSeries.floatValueAt(j)) {
                        higherThanPrevious = true;
                     }
                     break;
                  }

                  if(j == 0) {
                     if(cValue > openSeries.floatValueAt(j)) {
                        higherThanPrevious = true;
                     }
                     break;
                  }
               }
            } else if(cValue > openSeries.floatValueAt(i)) {
               higherThanPrevious = true;
            }

            WheelRecycler wrapper;
            // A higher close selects downStyle for the body and upPaint for the wick; the
            // constructor built both from the second style set.
            if(higherThanPrevious) {
               wrapper = this.downStyle;
            } else {
               wrapper = this.upStyle;
            }

            Paint paint;
            if(higherThanPrevious) {
               paint = this.upPaint;
            } else {
               paint = this.downPaint;
            }

            float wickStart;
            // The wick is drawn in two parts: from the high to the close (rising) or the open
            // (falling), then from the other of the two to the low, leaving the span between them
            // to the body.
            if(rising) {
               canvas.drawLine(xValue, yHighValue, xValue, yCloseValue, paint);
               wickStart = yOpenValue;
            } else {
               canvas.drawLine(xValue, yHighValue, xValue, yOpenValue, paint);
               wickStart = yCloseValue;
            }

            canvas.drawLine(xValue, wickStart, xValue, yLowValue, paint);
            // When open and close map to the same Y, a flat line of body width is drawn even if
            // the body would be too narrow.
            if(yOpenValue == yCloseValue) {
               canvas.drawLine(xValue - halfBodyWidth, yOpenValue, xValue + halfBodyWidth, yOpenValue, paint);
            } else if(!(middle < this.minBodyWidth)) {
               float bodyLeft = xValue - halfBodyWidth;
               float bodyTop = rising?yOpenValue:yCloseValue;
               // The rectangle ends at bodyTop and extends toward smaller Y by the open-close gap.
               this.bodyRect.set(bodyLeft, bodyTop - Math.abs(yOpenValue - yCloseValue), bodyLeft + middle, bodyTop);

               if(rising) {
                  StrokeStyle drawingStrategy = (StrokeStyle)wrapper.cipher;
                  if(drawingStrategy == null) {
                     // A missing stroke style skips only this bar's body; the loop moves on to the
                     // next bar.
                     continue;
                  }
                  drawingStrategy.applyTo(this.borderPaint);
               } else {
                  GradientPainter drawingStrategy1 = (GradientPainter)wrapper.target;
                  if(drawingStrategy1 == null) {
                     continue;
                  }
                  // The gradient painter receives bodyRect so the fill can be sized to this bar.
                  drawingStrategy1.apply(this.borderPaint, this.bodyRect);
               }

               canvas.drawRect(this.bodyRect, this.borderPaint);
            }
         }

      }
   }

   public CandlestickRenderer(Hashtable info)	 {
      // Reads the series stored under the keys ".open", ".high", ".low" and ".close"; the close
      // series fills both of the last two constructor arguments.
      super((IndexedSeries)info.get(".open"), (IndexedSeries)info.get(".high"), (IndexedSeries)info.get(".low"), (IndexedSeries)info.get(".close"), (IndexedSeries)info.get(".close"));
      this.upPaint = new Paint();
      this.downPaint = new Paint();
      new Paint();
      this.borderPaint = new Paint();
      this.bodyRect = new RectF();
      StrokeStyle redStroke = new StrokeStyle(-65536, 1.0F);
      GradientPainter redGradient = new GradientPainter(1);
      redGradient.color = -65536;
      // upStyle uses the first stroke for both stroke slots, and its buffer stroke styles
      // downPaint, so wicks of bars that are not higher match upStyle.
      this.upStyle = new WheelRecycler(redStroke, redStroke, redGradient);
      ((StrokeStyle)this.upStyle.buffer).applyTo(this.downPaint);
      StrokeStyle greenStroke = StrokeStyle.createDefault();
      GradientPainter greenGradient = new GradientPainter(1);
      greenGradient.color = -16711936;
      this.downStyle = new WheelRecycler(greenStroke, greenStroke, greenGradient);
      ((StrokeStyle)this.downStyle.buffer).applyTo(this.upPaint);
      // Default minimum body width used by both draw and acceptsEvent.
      this.minBodyWidth = 2.0F;
   }
}
