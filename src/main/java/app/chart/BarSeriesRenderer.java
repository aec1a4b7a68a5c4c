/*
 * Draws price bars onto an Android Canvas from pixel coordinate arrays, one bar per index from
 * firstIndex to lastIndex inclusive. The type chosen at construction fixes the colours and the
 * style. Type 0 draws candle bodies that are filled or hollow. Every other type draws a high-low
 * line with an open tick and a close tick. One Paint is reused and reconfigured before each shape.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BarSeriesRenderer implements SeriesRenderer {
  public final int type;
  public Paint paint;
  public int upColor;
  public int downColor;
  public int fillColor;
  public BarSeriesRenderer(int upColor, int downColor, int type) {
    this.type = type;
    switch (type) {
      default:
        paint = new Paint();
        // fillColor is the interior of the hollow type-0 bodies. Those are the bars whose open is
        // not above the close on screen.
        fillColor =  Color.rgb(0, 21, 52);
        this.upColor =  Color.rgb(151, 255, 254);
        this.downColor =  Color.rgb(255, 63, 14);
        this.upColor = upColor;
        this.downColor = downColor;
        break;
      case 1:
        paint = new Paint();
        fillColor =  Color.rgb(151, 255, 254);
        this.upColor =  Color.rgb(151, 255, 254);
        this.downColor =  Color.rgb(151, 255, 254);
        // this type uses the given colours the other way round
        this.upColor = downColor;
        this.downColor = upColor;
        break;
    }

  }

  @Override
  public final void draw (Canvas canvas, int stickWidth, int firstIndex, int lastIndex,
      int[] xCoords, int[] openCoords, int[] highCoords, int[] lowCoords,
      int[] closeCoords, IndicatorParams panelDrawnInto) {
    // Only type 0 takes the candle branch; type 1 and every other type fall to the tick-bar
    // branch.
    switch (type) {
      case 0:
        paint.setAntiAlias(true);
        int color =  upColor;
        // color carries over between iterations, so a bar whose close y equals the previous close
        // keeps the previous bar's colour.
        for (int i = firstIndex; i <= lastIndex; i++) {
          try {
            // The first bar has no previous close, so its own open and close decide its colour.
            // Later bars compare their close y with the previous one, and canvas y grows downward.
            if (i == 0) {
                if (openCoords[i] < closeCoords[i]) {
                color = downColor;
                } else 
                {
                color = upColor;
                }
            } else {
              if (closeCoords[i] > closeCoords[i - 1]) {
                color = downColor;
              } else if (closeCoords[i] < closeCoords[i - 1]) {
                color = upColor;
              }
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);

            canvas.drawLine(xCoords[i], highCoords[i], xCoords[i], lowCoords[i], paint);
            // openCoords[i] < closeCoords[i] puts the open above the close on screen, and such
            // bodies are filled in the bar colour. Other bodies are painted in fillColor and then
            // outlined in the bar colour.
            if (openCoords[i] < closeCoords[i]) {
              paint.setStyle(Paint.Style.FILL);
              paint.setColor(color);
              canvas.drawRect(xCoords[i] - stickWidth, openCoords[i], xCoords[i] + stickWidth, closeCoords[i], paint);
            } else {
              paint.setStyle(Paint.Style.FILL);
              paint.setColor(fillColor);
              canvas.drawRect(xCoords[i] - stickWidth, closeCoords[i], xCoords[i] + stickWidth, openCoords[i], paint);

              paint.setStyle(Paint.Style.STROKE);
              paint.setColor(color);
              // When open and close share a y, the body has no height, so a horizontal stroke
              // stands in for the outline.
              if (openCoords[i] == closeCoords[i]) {
                canvas.drawLine(xCoords[i] - stickWidth, closeCoords[i], xCoords[i] + stickWidth, openCoords[i], paint);
              } else {
                canvas.drawRect(xCoords[i] - stickWidth, closeCoords[i], xCoords[i] + stickWidth, openCoords[i], paint);
              }
            }
          } catch (Exception e) {
            // An exception for one bar, such as an index past an array end, is printed and the
            // loop goes on with the next bar.
            e.printStackTrace();
          }
        }
        break;
      default:
        paint.setAntiAlias(true);
        paint.setColor (fillColor);
        for (int i = firstIndex; i <= lastIndex; i++) {
          try {
            // Here each bar is coloured only by its own open and close: upColor when the open lies
            // above the close on screen.
            if (openCoords[i] < closeCoords[i]) {
              paint.setColor (upColor);
            } else {
              paint.setColor (downColor);
            }

            canvas.drawLine(xCoords[i], highCoords[i], xCoords[i], lowCoords[i], paint);
            // The open tick runs from stickWidth left of the centre line to it, and the close tick
            // runs from the centre to stickWidth right.
            canvas.drawLine(xCoords[i] - stickWidth, openCoords[i], xCoords[i], openCoords[i], paint);
            canvas.drawLine(xCoords[i], closeCoords[i], xCoords[i] + stickWidth , closeCoords[i], paint);
          } catch (Exception e) {
          }
        }

        break;
    }
  }
}
