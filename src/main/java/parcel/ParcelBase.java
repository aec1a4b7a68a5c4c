/*
 * Declares typed read and write operations in matching pairs (boolean, byte array, CharSequence,
 * int, String, Parcelable) plus int entry keys, and leaves the storage to subclasses. copy returns
 * another parcel of the same abstract type.
 */
package parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/** A parcel that reads and writes keyed fields; ParcelStream writes one to an android Parcel. */
public abstract class ParcelBase {
	public final ArrayMap<String, Method> writeMethods;
	public final ArrayMap<String, Method> readMethods;
	public final ArrayMap<String, Class> classes;

	/**
	 * The three maps are stored as given and not copied, so later changes made through the
	 * caller's maps show here too.
	 */
	public ParcelBase(ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods,
			ArrayMap<String, Class> classes) {
		this.writeMethods = writeMethods;
		this.readMethods = readMethods;
		this.classes = classes;
	}

	public abstract boolean readBoolean();

	public abstract byte[] readByteArray();

	public abstract CharSequence readCharSequence();

	/**
	 * Keys are ints here and in writeEntryKey, unlike the String keys of the three maps.
	 */
	public abstract boolean hasKey(int key);

	public abstract int readInt();

	public abstract <T extends Parcelable> T readParcelable();

	public abstract String readString();

	public abstract void writeBoolean(boolean value);

	public abstract void writeByteArray(byte[] value);

	public abstract void writeCharSequence(CharSequence s);

	public abstract void writeEntryKey(int key);

	public abstract void writeString(String value);

	public abstract void writeParcelable(Parcelable p);

	public abstract void writeInt(int value);

	public abstract ParcelBase copy();
}
