/*
 * Turns a Utf8LongArray into a String when run as a Callable; call returns the result of
 * buildString, which decodes from source again on every call.
 */
package app.chart;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

public final class PackedStringTask implements Callable {
   public final Utf8LongArray source;

   // Unpacks a string stored as longs XOR-ed with a stream seeded by the first long.
   public final Object buildString() {
      long[] packed = this.source.values;
      int length = packed.length;
      // Each long after the first yields 8 bytes, so 3 longs give 16 bytes; an empty array makes
      // the size negative and the allocation throws.
      byte[] bytes = new byte[(length - 1) * 8];
      long key = packed[0];
      Random rnd = new Random(key);

      for(int i = 1; i < length; ++i) {
         long mask = rnd.nextLong();
         long value = packed[i] ^ mask;
         int minJ = (i - 1) * 8;
         int maxJ = Math.min(bytes.length, minJ + 8);

         // Bytes are written lowest first, so each long is read little-endian.
         for(int j = minJ; j < maxJ; ++j) {
            bytes[j] = (byte)((int)value);
            value >>= 8;
         }
      }

      int end;
      // Trailing zero bytes count as padding and are cut off before decoding.
      for(end = bytes.length; end > 0 && bytes[end - 1] == 0; --end) {
      }

      Object result;
      try {
         result = new String(bytes, 0, end, Utf8LongArray.UTF8);
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw new IllegalStateException(e);
      } finally {
         // The decoded range of bytes is zeroed whether decoding succeeds or fails.
         Arrays.fill(bytes, 0, end, (byte)0);
      }

      return result;
   }

   public PackedStringTask(Utf8LongArray s) {
      this.source = s;
   }

   @Override
   public final Object call() {
      return this.buildString();
   }
}
