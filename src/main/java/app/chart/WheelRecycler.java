/*
 * Does two unrelated jobs through three untyped fields whose meaning depends on the constructor
 * used. The ByteBuffer-and-key constructor prepares an ArcFourState and the UTF-8 charset for
 * writeState. writeState serialises a packet's entries, passes them through crypt and writes a
 * header and the encoded text into the buffer. The WheelView constructor serves recycleItems,
 * which moves wheel child views outside the visible range into two reuse lists. Calling a method
 * on an instance built for the other job fails on a cast or a null field.
 */
package app.chart;

import android.view.View;
import android.widget.LinearLayout;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.format.ArcFourState;
import app.format.MessagePacket;
import app.wheel.ItemRange;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;
import java.util.List;

public final class WheelRecycler {
	
	public Object buffer;
	
	public Object cipher;
	
	public Object target;

	public WheelRecycler(ByteBuffer buffer, byte[] key) {
		this.buffer = buffer;
		target = Charset.forName("UTF-8");
		ArcFourState state = new ArcFourState(true);
		cipher = state;
		int i = 0;
		// RC4 key schedule, only for keys of at most 256 bytes
		if (key != null && key.length <= 256) {
			state.permutation = new int[256];
			state.initialPermutation = new int[256];
			for (int j = 0; j < 256; j++) {
				state.permutation[j] = j;
			}
			int length = key.length;
			int keyIndex = 0;
			int swapIndex = 0;
			for (int j = 0; j < 256; j++) {
				int keyByte = key[keyIndex] & 0xff;
				int[] permutation = state.permutation;
				int value = permutation[j];
				// Each of the 256 steps swaps entry j with entry swapIndex. The key is reused
				// cyclically through keyIndex, so a 5-byte key feeds bytes 0 to 4 over and over.
				swapIndex = (keyByte + value + swapIndex) & 0xff;
				permutation[j] = permutation[swapIndex];
				permutation[swapIndex] = value;
				keyIndex = (keyIndex + 1) % length;
			}
			for (; i < 256; i++) {
				state.initialPermutation[i] = state.permutation[i];
			}
		}
	}

	public WheelRecycler(WheelView wheel) {
		this.target=wheel;
	}
    
    /**
     * Removes the items outside the given range from the layout and keeps them for reuse.
     * @param layout the layout containing the items
     * @param wheel the number of the first item in the layout
     * @param range the range of the current items
     * @return the new number of the first item
     */
	public final int recycleItems(LinearLayout layout, int wheel, ItemRange range) {
        int index = wheel;
        // index is the item number of the child at position i. A removal shifts the next child
        // into position i, so i advances only past kept children, while index advances every time.
        for (int i = 0; i < layout.getChildCount();) {
        	int start = range.start;
        	if (!(index >= start && index <= start + range.count - 1)) {
                View view = layout.getChildAt(i);
                int count = ((WheelView)target).getViewAdapter().getItemsCount();
                // On a non-cyclic wheel, views for positions outside the adapter's range go to the
                // cipher list and the rest go to the buffer list. Each list is created on first
                // use.
                if (!(index >= 0 && index < count) && !((WheelView)target).cyclic) {
                    
                    List<View> cache = (List<View>) cipher;
                    if (cache == null) {
                        cache = new LinkedList<View>();
                    }
                    cache.add(view);
                    cipher=cache;
                } else {
                    int ii = index;
                    while (ii < 0) {
                    	ii += count;
                    }
                    ii %= count;
                    List<View> recycledItems = (List<View>) buffer;
                    if (recycledItems == null) {
                        recycledItems = new LinkedList<View>();
                    }
                    recycledItems.add(view);
                    buffer=recycledItems;
                }
                layout.removeViewAt(i);
                // Only removals at the front change the first item number. For example, with wheel
                // 5 and a range starting at 7, the children for items 5 and 6 are both removed at
                // position 0, so 7 is returned.
                if (i == 0) { // first item
                	wheel++;
                }
            } else {
                i++; // next item
            }
            index++;
        }
        return wheel;
    }
    
    public WheelRecycler(StrokeStyle firstSeries, StrokeStyle secondSeries,
			GradientPainter thirdSeries) {
    	buffer = firstSeries;
    	
    	cipher = secondSeries;
    	
    	target = thirdSeries;
	}

	public final void writeState(MessagePacket packet) {	  
		
		// Each pair is written as key, U+0011, value, U+0012, in the map's iteration order, while
		// the lock on the entries map is held.
		StringBuffer state=new StringBuffer ();
		synchronized(packet.entries) {	
			for (String key: packet.entries.keySet())
			{		
				String value=packet.entries.get(key);
				state
				.append(key)
				.append('\u0011')
				.append(value)		
				.append('\u0012')
				;					
			}
		}

		String outputString=((ArcFourState) cipher).crypt(state.toString());
		
		// the length field is padded to seven characters
		String outlen=String.valueOf(outputString.length());
		
		// The length counts chars of the crypt output, so 42 is padded to seven characters. This
		// count can differ from the number of UTF-8 bytes written later for chars above U+007F.
		while (outlen.length()<7)
		{
			outlen=ChartUtils.concat(outlen, " ")
			;
			}

    ByteBuffer buffer;
    buffer=(ByteBuffer)this.buffer;
    
		// The header is byte 19, the low bytes of type and subtype, then the seven length bytes.
		// It is written before encoding, so an overflow during encoding leaves the header already
		// in the buffer.
		buffer
		.put((byte)19)
		.put((byte)packet.type)
		.put((byte)packet.subtype)
		.put(outlen.getBytes(Charset.forName("UTF-8")));

		CharsetEncoder encoder=((Charset)target).newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);

		CoderResult result = encoder.encode(CharBuffer.wrap(outputString), buffer, true);
		if (result.isOverflow()) {
			throw new BufferOverflowException();
		}

		// flush writes any bytes the encoder still holds. CharsetEncoder requires it to come after
		// encode with endOfInput set to true.
		encoder.flush(buffer);
	}
}
