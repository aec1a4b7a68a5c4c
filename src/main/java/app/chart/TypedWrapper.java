/*
 * Wraps a value whose meaning depends on kind: a map for kinds 1 and 4, any non-null object for
 * kind 3, a ByteBuffer for kind 5, and a Paint for the other int kinds except 2. The ByteBuffer
 * form reads and writes a public key record made of three header bytes, a seven-character decimal
 * length and the DER key bytes. The Paint form draws a line series as a filled area with an
 * outline. Each method casts value to the type it needs, so calling one on the wrong kind throws
 * ClassCastException.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import app.format.PublicKeyData;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

public class TypedWrapper implements SeriesRenderer {
   /**
    * Set by whichever constructor was used; toString checks only for kind 1.
    */
   public final int kind;
   public Object value;
   public static TypedWrapper instance;

   public final PublicKeyData readPublicKey()	 {
      ByteBuffer buffer = (ByteBuffer)this.value;
      // The three header bytes are skipped without being checked.
      buffer.get();
      buffer.get();
      buffer.get();
      byte[] info = new byte[7];
      buffer.get(info);
      // The seven-byte field is decoded as UTF-8, trimmed of its padding spaces and parsed; text
      // that is not a number throws NumberFormatException.
      int length = Integer.parseInt(new String(info, Charset.forName("UTF-8")).trim());
      // Fewer remaining bytes than the stated length throws before the key is read.
      if(buffer.remaining() < length) {
         throw new BufferUnderflowException();
      } else {
         PublicKeyData data = new PublicKeyData();
         byte[] derKey = new byte[length];
         buffer.get(derKey);
         X509EncodedKeySpec spec = new X509EncodedKeySpec(derKey);
         // keyBytes is cleared so that writePublicKey encodes the key again from keySpec.
         data.keyBytes = null;
         data.keySpec = spec;
         return data;
      }
   }

   public final void writePublicKey(PublicKeyData data)	 {
      // The encoded bytes are cached in data.keyBytes on the first write.
      if(data.keyBytes == null) {
         data.keyBytes = data.keySpec.getEncoded();
      }

      byte[] derKey = data.keyBytes;
      String key = String.valueOf(derKey.length);

      // length field is padded with spaces to 7 characters
      while(key.length() < 7) {
         // For example, a length of 294 becomes "294" followed by four spaces.
         key = ChartUtils.concat(key, " ");
      }

      ByteBuffer buffer = (ByteBuffer)this.value;
      // Writes the same three header bytes that readPublicKey skips, then the length field and the
      // key; a buffer without enough room throws BufferOverflowException.
      buffer.put((byte)19).put((byte)1).put((byte)5).put(key.getBytes(Charset.forName("UTF-8")));
      buffer.put(derKey);
   }

   @Override
   public final String toString()	 {
      switch(this.kind) {
      case 1:
         return ((HashMap)this.value).toString();
      default:
         return super.toString();
      }
   }

   @Override
   public final void draw(Canvas canvas, int leftIndex, int startIdx, int endIdx, int[] xs, int[] leftPoints, int[] topPoints, int[] rightPoints, int[] ys, IndicatorParams scale)	 {
      Paint paint = (Paint)this.value;
      paint.setAntiAlias(true);

      try {
         Path ex = new Path();
         // The path starts at startIdx and runs through every point up to endIdx.
         ex.moveTo((float)xs[startIdx], (float)ys[startIdx]);

         int i = startIdx + 1;

         while(true) {
            if(i > endIdx) {
               // Closes the area down to the Y given by scale.dPeriod at both ends.
               ex.lineTo((float)xs[endIdx], (float)scale.dPeriod);
               ex.lineTo((float)xs[startIdx], (float)scale.dPeriod);
               ex.close();
               paint.setStrokeWidth(2.0F);
               paint.setShader(null);
               paint.setStyle(Paint.Style.STROKE);
               paint.setColor(-7829368);
               // The outline is drawn shifted one pixel right and up, then the path is shifted
               // back before the fill.
               ex.offset(1.0F, -1.0F);
               canvas.drawPath(ex, paint);
               paint.setStyle(Paint.Style.FILL);
               // Vertical gradient from y 0 to scale.dPeriod, filled at alpha 200 over the
               // outline.
               LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float)scale.dPeriod, Color.rgb(63, 137, 193), Color.rgb(20, 4, 36), Shader.TileMode.MIRROR);
               paint.setShader(gradient);
               paint.setAlpha(200);
               ex.offset(-1.0F, 1.0F);
               canvas.drawPath(ex, paint);
               break;
            }

            ex.lineTo((float)xs[i], (float)ys[i]);
            ++i;
         }
      } catch (Exception e) {
      }

   }

   public TypedWrapper(Object connectedSockets) {
      this.kind = 3;
      // A null object is rejected, so kind 3 always holds a value.
      if(connectedSockets == null) {
         throw new IllegalArgumentException("Wrapped Object can not be null.");
      } else {
         this.value = connectedSockets;
      }
   }

   public TypedWrapper(ByteBuffer connectedSockets) {
      this.kind = 5;
      this.value = connectedSockets;
   }

   public TypedWrapper(int budget) {
      this.kind = budget;
      // Kind 2 leaves value null, so any method that uses value fails for it.
      switch(budget) {
      case 1:
      case 4:
         this.value = new HashMap();
         break;
      case 2:
         break;
      default:
         this.value = new Paint();
      }
   }
}
