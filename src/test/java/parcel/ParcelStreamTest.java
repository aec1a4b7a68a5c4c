/*
 * A Robolectric test that writes keyed entries to a Parcel through ParcelStream and reads them
 * back in the same order, including keys past nine, an entry with nested content, gaps between
 * keys and a null byte array.
 */
package parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {

	/** Entries under keys 1 to 12, a nested parcel and keys with gaps read back in key order; a key never written is missing. */
	@Test
	public void entriesPastKeyNineAndNestedEntriesReadBack() {
		Parcel parcel = Parcel.obtain();
		ParcelStream out = new ParcelStream(parcel);
		for (int key = 1; key <= 12; key++) {
			out.writeEntryKey(key);
			out.writeInt(key * 100);
		}
		// Key 14's content is written through a copy, and the copy patches the length of its
		// nested entry once the content is complete.
		out.writeEntryKey(14);
		ParcelStream nested = out.copy();
		nested.writeEntryKey(1);
		nested.writeString("inner");
		nested.patchEntryLength();
		out.writeEntryKey(20);
		out.writeBoolean(true);
		out.writeByteArray(new byte[] {1, 2});
		out.writeByteArray(null);
		out.writeCharSequence("text");
		out.patchEntryLength();

		// Rewinds the parcel so that reading starts at the first entry key.
		parcel.setDataPosition(0);
		ParcelStream in = new ParcelStream(parcel);
		for (int key = 1; key <= 12; key++) {
			assertTrue(in.hasKey(key));
			assertEquals(key * 100, in.readInt());
		}
		// Key 13 was never written, and the check for it does not stop key 14 from being found
		// next.
		assertFalse(in.hasKey(13));
		assertTrue(in.hasKey(14));
		// The nested content is read through a copy, as it was written.
		ParcelStream nestedIn = in.copy();
		assertTrue(nestedIn.hasKey(1));
		assertEquals("inner", nestedIn.readString());
		assertTrue(in.hasKey(20));
		assertTrue(in.readBoolean());
		assertArrayEquals(new byte[] {1, 2}, in.readByteArray());
		// A null array written earlier reads back as null.
		assertNull(in.readByteArray());
		assertEquals("text", in.readCharSequence().toString());
		parcel.recycle();
	}
}
