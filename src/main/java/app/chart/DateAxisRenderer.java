/*
 * Draws a date axis band above and/or below a chart, with tick lines and date labels, and turns a
 * drag inside a band into scrolling of the chart's DateScale. layout must run before draw: it
 * applies the text and stroke styles to the paints, rebuilds the tick list from the DateScale, and
 * recomputes the band and label rectangles that draw and onTouch read. formatLabel compares each
 * tick with the previous one, so a label repeats the year, month or day only when that part
 * changes.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import dateformat.DateFormatBuilder;
import dateformat.DateFormats;
import dateformat.DateFormatter;

public final class DateAxisRenderer {
   public GradientPainter backgroundPainter;
   public Paint backgroundPaint;
   public Paint textPaint;
   public Paint linePaint;
   public RectF bottomRect;
   public RectF bottomLabelRect;
   public RectF topRect;
   public RectF topLabelRect;
   /**
    * Minimum pixel gap between the end of one label and the start of the next when ticks are
    * placed automatically.
    */
   public float labelSpacing;
   public TextStyle textStyle;
   public StrokeStyle strokeStyle;
   public float lineScale;
   public ArrayList renderers;
   public ArrayList listeners;
   /**
    * The first and second values add space above and below the text in the band height, and the
    * second also sets the text baseline above the band bottom. The third and fourth values inset
    * the tick range from the left and right edges of the label area.
    */
   public SpreadParams padding;
   public Boolean enabled;
   /**
    * Bit 2 of ChartUtils.decrement(placement) enables the top band, and bit 1 enables the bottom
    * band. A placement of 1 makes layout build no bands.
    */
   public int placement;
   /**
    * Multiplies the pinch scale into pixels scrolled per move event during a drag.
    */
   public float scrollSpeed;
   public boolean dragging;
   /**
    * The scale seen at the previous touch event. It is used to ignore moves whose scale changed by
    * less than 0.01.
    */
   public float lastScale;
   /**
    * NaN selects automatic tick placement that avoids overlapping labels. Any other value places a
    * tick every tickSpacing pixels without aligning it to the interval.
    */
   public float tickSpacing;
   public ArrayList ticks;
   public DateScale dateScale;

   public DateAxisRenderer(DateScale dateScale) {
      (this.backgroundPainter = new GradientPainter(1)).color = -16777216;
      this.backgroundPaint = new Paint();
      (this.textPaint = new Paint()).setStyle(Paint.Style.FILL);
      this.textPaint.setColor(-65536);
      this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
      (this.linePaint = new Paint()).setStyle(Paint.Style.STROKE);
      this.linePaint.setColor(-65536);
      this.linePaint.setStrokeWidth(1.0F);
      (this.bottomRect = new RectF()).setEmpty();
      (this.bottomLabelRect = new RectF()).setEmpty();
      this.topRect = new RectF();
      this.topLabelRect = new RectF();
      this.labelSpacing = 20.0F;
      this.textStyle = new TextStyle();
      this.strokeStyle = new StrokeStyle();
      this.lineScale = 1.0F;
      this.renderers = new ArrayList<>();
      this.listeners = new ArrayList<>();
      this.padding = new SpreadParams(0.0F, 0.0F, 5.0F);
      this.enabled = Boolean.FALSE;
      this.placement = 2;
      this.scrollSpeed = 10.0F;
      this.dragging = false;
      this.lastScale = 0.0F;
      this.tickSpacing = Float.NaN;
      this.ticks = new ArrayList<>();
      this.dateScale = dateScale;
   }

   public final void layout() {
      TextStyle textStyle = this.textStyle;
      if(textStyle != null) {
         textStyle.applyTo(this.textPaint);
      }

      StrokeStyle strokeStyle = this.strokeStyle;
      if(strokeStyle != null) {
         strokeStyle.applyTo(this.linePaint);
      }

      this.ticks.clear();
      if(this.dateScale.firstDate != null) {
         if(Float.isNaN(this.tickSpacing)) {
            DateScale scale = this.dateScale;
            // Ticks are only generated when the scale spans more than one instant. Otherwise the
            // fallback below adds the first date alone.
            if(scale.firstDate.compareTo(scale.lastDate) == -1) {
               // The tick range is taken from label rectangles left by the previous layout call,
               // because they are reset and rebuilt only further down. The bottom band is
               // preferred, and the top band is used when the bottom one is empty.
               RectF labels = this.bottomLabelRect;
               if(labels.isEmpty()) {
                  labels = this.topLabelRect;
               }

               float right = labels.right - this.padding.fourth;
               float x = labels.left + this.padding.third;
               SortKeys.MarketTime previous = new SortKeys.MarketTime(0L);
               // place ticks so that consecutive labels do not overlap
               while(x < right) {
                  // Each probe position is snapped to a date aligned to the scale's interval, and
                  // the tick is then placed at that date's own x.
                  SortKeys.MarketTime time = TechnicalIndicators.alignToPeriod(scale.dateAt(x), this.dateScale.interval);
                  float position = scale.xForDate(time);
                  if(position >= right) {
                     break;
                  }

                  // A tick period longer than a bar (weekly labels over daily bars) aligns several
                  // probes to one tick: that tick is kept once, and the probe moves on.
                  if(time.equals(previous)) {
                     x++;
                     continue;
                  }

                  this.ticks.add(time);
                  String label = this.formatLabel(time, previous);
                  Rect bounds = new Rect();
                  this.textPaint.getTextBounds(label, 0, label.length(), bounds);
                  // The next probe starts past this label. With a tick at x = 100, a label 40 px
                  // wide and spacing 20, the next probe is at 160.
                  x = bounds.width() + this.labelSpacing + position;
                  previous = time;
               }
            }

            // This guarantees at least one tick, so draw always has a position to label whenever
            // firstDate is set.
            if(this.ticks.size() == 0) {
               this.ticks.add(scale.firstDate);
            }
         } else {
            DateScale scale = this.dateScale;
            if(scale.firstDate.compareTo(scale.lastDate) == -1) {
               RectF labels = this.bottomLabelRect;
               if(labels.isEmpty()) {
                  labels = this.topLabelRect;
               }

               float right = labels.right - this.padding.fourth;
               float x = labels.left + this.padding.third;
               float spacing = this.tickSpacing;
               for(; x < right; x += spacing) {
                  SortKeys.MarketTime time = scale.dateAt(x);
                  this.ticks.add(time);
               }
            }

            if(this.ticks.size() == 0) {
               this.ticks.add(scale.firstDate);
            }
         }
      }

      this.topRect.setEmpty();
      this.bottomRect.setEmpty();
      this.bottomLabelRect.setEmpty();
      this.topLabelRect.setEmpty();
      if(this.placement != 1) {
         CanvasState yScale = this.dateScale.chart.getYScale();
         Rect bounds = new Rect();
         this.textPaint.getTextBounds("Jan 1", 0, 5, bounds);
         // The band height is one line of text, measured on a sample label, plus the padding above
         // and below.
         float bandHeight = this.padding.second + bounds.height() + this.padding.first;
         RectF frame = this.dateScale.chart.getFrame();
         frame.width();
         float left = frame.left;
         // Both bands start right of the y scale's bounds. The label rectangles also stop short of
         // the right edge by the y viewport's width, so ticks are not placed under it.
         float axisLeft = yScale.bounds.width() + left;
         boolean showTop = (ChartUtils.decrement(this.placement) & 2) == 2;
         boolean showBottom = (ChartUtils.decrement(this.placement) & 1) == 1;
         if(showTop) {
            float bandBottom = bandHeight + 0.0F;
            this.topRect.set(axisLeft, 0.0F, frame.right, bandBottom);
            this.topLabelRect.set(axisLeft, 0.0F, frame.right - yScale.viewport.width(), bandBottom);
         }

         if(showBottom) {
            float bottom = frame.bottom;
            float bandTop = bottom - bandHeight;
            this.bottomRect.set(axisLeft, bandTop, frame.right, bottom);
            this.bottomLabelRect.set(axisLeft, bandTop, frame.right - yScale.viewport.width(), bottom);
         }
      }
   }

   public final void draw(Canvas canvas) {
      if((ChartUtils.decrement(this.placement) & 2) == 2) {
         GradientPainter painter = this.backgroundPainter;
         if(painter != null) {
            // The painter sets the paint for the given rectangle, so it is applied again before
            // each band is filled.
            painter.apply(this.backgroundPaint, this.topRect);
         }

         canvas.drawRect(this.topRect, this.backgroundPaint);
      }

      if((ChartUtils.decrement(this.placement) & 1) == 1) {
         GradientPainter painter = this.backgroundPainter;
         if(painter != null) {
            painter.apply(this.backgroundPaint, this.bottomRect);
         }

         canvas.drawRect(this.bottomRect, this.backgroundPaint);
      }

      canvas.save();
      if(ChartUtils.decrement(this.placement) != 0) {
         RectF bottomLabels = this.bottomLabelRect;
         RectF topLabels = this.topLabelRect;
         float bottom = bottomLabels.bottom;
         float bottomPadding = this.padding.second;
         float bottomTextY = bottom - bottomPadding;
         float topBandBottom = topLabels.bottom;
         float topTextY = topBandBottom - bottomPadding;
         DateScale scale = this.dateScale;
         float top = bottomLabels.top;
         float topBandTop = topLabels.top;
         SortKeys.MarketTime previous = new SortKeys.MarketTime(0L);
         String lastLabel = "";
         for(SortKeys.MarketTime tick : (ArrayList<SortKeys.MarketTime>)this.ticks) {
            float x = scale.xForDate(tick);
            // The tick's x is snapped to the nearest real date on the scale, and the label is
            // formatted from that date rather than from the stored tick.
            SortKeys.MarketTime time = scale.nearestDateAt(x);
            String label = this.formatLabel(time, previous);
            // A tick whose label equals the last one drawn is skipped. When two ticks snap to the
            // same date, only one line and one label appear.
            if(lastLabel.compareTo(label) != 0) {
               if((ChartUtils.decrement(this.placement) & 1) == 1) {
                  canvas.drawLine(x, bottom, x, top, this.linePaint);
                  // The text is drawn 3 px right of the tick line, with its baseline
                  // padding.second above the band's bottom edge.
                  canvas.drawText(label, x + 3.0F, bottomTextY, this.textPaint);
               }

               if((ChartUtils.decrement(this.placement) & 2) == 2) {
                  canvas.drawLine(x, topBandBottom, x, topBandTop, this.linePaint);
                  canvas.drawText(label, x + 3.0F, topTextY, this.textPaint);
               }

               lastLabel = label;
               previous = time;
            }
         }
      }

      for(DateScale renderer : (ArrayList<DateScale>)this.renderers) {
         renderer.getClass();
      }

      canvas.restore();
   }

   public final boolean onTouch(TouchState state) {
      // The pointer state is mapped to an action: 1 starts a drag, 2 continues it, and 3 ends it.
      int action = DateAxisSwitchMaps.touchActions[ChartUtils.decrement(state.pointerId)];
      float scale;
      switch(action) {
      case 1: {
         PointF point = state.position;
         float x = point.x;
         float y = point.y;
         // A drag starts only inside one of the band rectangles built by layout. This is the only
         // case that reports the event as consumed.
         if(this.topRect.contains(x, y) || this.bottomRect.contains(x, y)) {
            this.dragging = true;
            this.lastScale = state.scale;
            return true;
         }

         return false;
      }
      case 2:
         if(this.dragging) {
            if(Math.abs(this.lastScale - state.scale) >= 0.01F) {
               float current = state.scale;
               // Scales of 1 or more scroll forward and scales below 1 scroll backward. With
               // scrollSpeed 10, a scale of 1.2 scrolls 60 px and a scale of 0.8 scrolls −40 px.
               float distance = (current >= 1.0F ? current : -current) * 5.0F * this.scrollSpeed;
               this.dateScale.scrollBy(distance);
            }

            scale = state.scale;
            break;
         }

         return false;
      case 3:
         if(this.dragging) {
            this.dragging = false;
            scale = 0.0F;
            break;
         }

         return false;
      default:
         return false;
      }

      this.lastScale = scale;
      return false;
   }

   /**
    * The amount printed depends on the interval's periodicity and on which date parts differ from
    * previous. The first tick is compared against time 0, so it normally carries the full year
    * form.
    */
   public final String formatLabel(SortKeys.MarketTime time, SortKeys.MarketTime previous) {
      DateFormatBuilder builder = new DateFormatBuilder();
      Periodicity periodicity = (Periodicity)this.dateScale.interval.unit;
      DateFormatter formatter;
      // Cases 1 and 2 print only year or year/month. Cases 3 and 6 print dates without a time. All
      // other periodicities fall through to the builder and end with HH:mm.
      switch(DateAxisSwitchMaps.$SwitchMap$a$s4[periodicity.ordinal()]) {
      case 1:
         return DateFormats.forPattern("yyyy").format(time);
      case 2: {
         String pattern = time.year() != previous.year() ? "yyyy/MM" : "MM";
         return DateFormats.forPattern(pattern).format(time);
      }
      case 3:
      case 6:
         formatter = time.year() != previous.year() ? DateFormats.forPattern("yyyy/MM/dd")
               : time.month() != previous.month() ? DateFormats.forPattern("MM/dd") : DateFormats.forPattern("dd");
         return formatter.format(time);
      case 4:
      case 5:
         if(time.year() != previous.year()) {
            builder.appendFormat(DateFormats.forPattern("yyyy/MM/dd"));
            builder.appendLiteral(" ");
            break;
         }

         if(time.month() != previous.month()) {
            builder.appendFormat(DateFormats.forPattern("MM/dd"));
            builder.appendLiteral(" ");
            break;
         }

         // For cases 4 and 5, a tick on the same day as previous gets no date prefix and no space,
         // so its label is just HH:mm.
         if(time.day() != previous.day()) {
            builder.appendFormat(DateFormats.forPattern("dd"));
            builder.appendLiteral(" ");
         }
         break;
      default:
         if(time.year() != previous.year()) {
            builder.appendFormat(DateFormats.forPattern("yyyy/MM/dd"));
            builder.appendLiteral(" ");
         } else if(time.month() != previous.month()) {
            builder.appendFormat(DateFormats.forPattern("MM/dd"));
            builder.appendLiteral(" ");
         } else if(time.day() != previous.day()) {
            builder.appendFormat(DateFormats.forPattern("dd"));
            builder.appendLiteral(" ");
         } else {
            // In the default case, the same-day branch still emits a leading space before HH:mm.
            builder.appendLiteral(" ");
         }
         break;
      }

      builder.appendFormat(DateFormats.forPattern("HH:mm"));
      formatter = builder.build();
      return formatter.format(time);
   }
}
