/*
 * Holds text as an array of longs and rebuilds the string on each toString. The first word seeds
 * java.util.Random, and each later word is XORed with the next random long to give eight bytes,
 * which are then trimmed and decoded as UTF-8.
 */
package codec.packed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

public final class PackedText {
    public final long[] words;

    public PackedText(long[] buf) {
        // The array is cloned, so later writes to the caller's array leave this text unchanged; an
        // empty array makes the index throw ArrayIndexOutOfBoundsException.
        this.words = (long[])buf.clone();
        this.words[0] = buf[0];
    }

    // The first word seeds a random stream that is XORed over the remaining words.
    public abstract class Unpacker<V> implements Callable<V> {
        /**
         * n words give (n - 1) * 8 bytes, low byte of each word first; for example three words
         * give 16 bytes, and with the last three bytes zero the string is built from 13. A single
         * word gives an empty string.
         */
        @Override
        public final V call() {
            long[] buf = PackedText.this.words;
            int n = buf.length;
            Random rng = new Random(buf[0]);
            int l = (n - 1) * 8;
            byte[] bytes = new byte[l];

            int i;
            for(int end = 1; end < n; ++end) {
                i = (end - 1) * 8;
                int stop = Math.min(l, i + 8);

                for(long rem = buf[end] ^ rng.nextLong(); i < stop; rem >>= 8) {
                    bytes[i++] = (byte)((int)rem);
                }
            }

            // Trailing zero bytes are dropped, so the decoded text never ends in a zero byte.
            for(i = l; i > 0 && bytes[i - 1] == 0; --i) {
                ;
            }

            String s;
            try {
                s = new String(bytes, 0, i, PackedText.UTF8);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // The buffer is zeroed after decoding; bytes past i are already zero, so clearing
                // up to i clears all of it.
                Arrays.fill(bytes, 0, i, (byte)0);
            }
            return (V)s;
        }
    }

    @Override
    public final String toString() {
        // Each call builds a fresh anonymous Unpacker and decodes again; nothing is cached.
        return new Unpacker<String>(){}.call();
    }

    /**
     * Looks up UTF-8 by its UTF8 alias.
     */
    public static final Charset UTF8 = Charset.forName(new String(new char[]{'U', 'T', 'F', '8'}));
}
