package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;

/**
 * A {@link ParcelBase} implementation that writes to a {@link Parcel}.
 * This parcel type is self describing.
 *
 */
public final class ParcelStream extends ParcelBase {
    /** The underlying parcel. */
    public final Parcel parcel;
    /** The start position. */
    public final int startPosition;
    /** The end position. */
    public final int endPosition;
    /** The position. */
    public int position;
    /** Current lookup key for reading. */
    public int currentKey = -1;
    /** Current bookmark. */
    public int bookmarkKey = -1;
    /** The bookmark map. */
    public final SparseIntArray bookmarks = new SparseIntArray();
    /** The indentation. */
    public final String indent;

    /**
     * Constructor.
     *
     * @param parcel The parcel
     */
    public ParcelStream(Parcel parcel) {
        // Covers the rest of the parcel, from the current data position to the data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    /**
     * Constructor.
     *
     * @param parcel The parcel
     * @param startPosition The start position.
     * @param endPosition The end position.
     * @param indent The indentation.
     * @param writeMethods The write methods container.
     * @param readMethods The read methods container.
     * @param classes The classes container.
     */
    public ParcelStream(Parcel parcel,
        int startPosition, int endPosition, String indent,
        ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods, ArrayMap<String, Class> classes) {
        super(writeMethods, readMethods, classes);

        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = indent;
    }

    @Override
    public final boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        int sz = parcel.readInt();
        // A negative length marks a null array, matching the -1 written by writeByteArray.
        if (sz < 0) {
            return null;
        } else {
            byte[] b = new byte[sz];
            parcel.readByteArray(b);
            return b;
        }
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    /**
     * Entries are laid out as [size][key][payload], and this scan only moves forward. Keys are
     * compared as numbers, so entries must be in ascending key order. A key below the current one
     * is never found again.
     */
    @Override
    public final boolean hasKey(int key) {
        while (position < endPosition) {
            if (currentKey == key) {
                return true;
            }

            // Stops early once the current key sorts past the one requested.
            if (currentKey > key) {
                return false;
            }

            // Skip to next key:
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            currentKey = parcel.readInt();

            // The size counts from the start of the entry, including its own int and the key int.
            // An entry holding one int payload is 12 bytes.
            position += size;
        }

        // The last key read may still match after the scan reaches endPosition.
        return currentKey == key;
    }

    @Override
    public final int readInt() {
        return parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelStream.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return parcel.readString();
    }

    @Override
    public final void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] value) {
        if (value != null) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence s) {
        TextUtils.writeToParcel(s, parcel, 0);
    }

    @Override
    public final void writeEntryKey(int key) {
        // Calculate the length of previous entry:
        patchEntryLength();

        // Start a new entry:
        bookmarkKey = key;
        // Records where the length placeholder sits, so patchEntryLength can overwrite it later.
        bookmarks.put(key, parcel.dataPosition());

        // Write dummy for entry length:
        writeInt(0);

        // Write key:
        writeInt(key);
    }

    /**
     * Patch the length of the last entry.
     * Will use the last {@link #bookmarkKey} for lookup.
     */
    public final void patchEntryLength() {
        // bookmarkKey stays -1 until the first writeEntryKey, so nothing is patched before that.
        if (bookmarkKey >= 0) {
            int start = bookmarks.get(bookmarkKey);
            int end = parcel.dataPosition();
            parcel.setDataPosition(start);
            parcel.writeInt(end - start);
            // Returns to the end so later writes append after this entry instead of overwriting
            // it.
            parcel.setDataPosition(end);
        }
    }

    @Override
    public final void writeString(String value) {
        parcel.writeString(value);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public final void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public final ParcelStream copy() {
        // The child reads from the current data position up to this stream's position. If this
        // stream has not advanced yet, it reads up to this stream's end instead. Its indent is two
        // spaces deeper.
        return new ParcelStream(
            parcel,
            parcel.dataPosition(),
            position == startPosition ? endPosition : position,
            indent + "  ",
            writeMethods,
            readMethods,
            classes
        );
    }
}
