package app.chart;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * Resizable-array list.  Permits all elements, including {@code null}.
 * This class is unsynchronized.
 */

public final class ObjectArrayList
        extends AbstractList
        implements Serializable,
                   Cloneable, RandomAccess
{
   /**
    * The array buffer into which the elements of the list are stored.
    * The capacity of the list is the length of this array buffer.
    */
   public transient Object[] elements;

   /**
    * The size of the list (the number of elements it contains).
    *
    */
   public int size;

   /**
    * Constructs an empty list with an initial capacity of 100.
    */
   public ObjectArrayList() {

       super();
       this.elements = new Object[100];
   }

    @Override
    public final void add(int arg0, Object arg1) {

   	    if (arg0 > size || arg0 < 0) {
           throw new IndexOutOfBoundsException("Index: "+arg0+", Size: "+this.size);
       }

           ensureCapacity(size+1);  // Increments modCount!!

        System.arraycopy(this.elements, arg0, this.elements, arg0 + 1,
          size - arg0);
        this.elements[arg0] = arg1;
        size++;
    }


   @Override
   public final boolean add(Object arg0) {

       int s;
   	   Object[] elementData;
   	   s = this.size;
   	   elementData = this.elements;
   	   if (s >= elementData.length) {
   		   modCount++;

   	       Object[] newElems = new Object[s*2+1];

   	       System.arraycopy(elementData, 0, newElems, 0, s);
   	       this.elements = newElems;
   	   }
   	   this.elements[s] = arg0;
   	   this.size = s + 1;
   	   return true;
    }

    @Override
    public final boolean addAll(int arg0, Collection arg1) {

        if (arg0 > size || arg0 < 0) {
            throw new IndexOutOfBoundsException("Index: "+arg0+", Size: "+this.size);
        }

            Object[] a = arg1.toArray();
            int numNew = a.length;
            ensureCapacity(size + numNew);  // Increments modCount

            int numMoved = size - arg0;
            if (numMoved > 0)
                System.arraycopy(elements, arg0, elements, arg0 + numNew,
          			   numMoved);

            System.arraycopy(a, 0, elements, arg0, numNew);
            size += numNew;
            return numNew != 0;
    }

    @Override
    public final boolean addAll(Collection arg0) {

           Object[] a = arg0.toArray();
            int numNew = a.length;
            ensureCapacity(size + numNew);  // Increments modCount
            System.arraycopy(a, 0, elements, size, numNew);
            size += numNew;

            return numNew != 0;
    }

    /*
     * Remove method that skips bounds checking and does not
     * return the value removed.
     */
    public final void fastRemove(int index) {
        modCount++;
        int numMoved = size - index - 1;
        if (numMoved > 0)
            System.arraycopy(this.elements, index+1, this.elements, index,
          		   numMoved);
        this.elements[--size] = null;
    }

   /**
    * Removes all of the elements from this list.  The list will
    * be empty after this call returns.
    */
   @Override
   public final void clear() {
       modCount++;

       for (int i = 0; i < this.size; i++)
           this.elements[i] = null;

       this.size = 0;
   }

  /**
    * Increases the capacity of this list, if necessary, to ensure that it
    * can hold at least the number of elements specified by the minimum
    * capacity argument.
    */
   public final void ensureCapacity(int minCapacity) {
       modCount++;
       int oldCapacity = elements.length;
       if (minCapacity > oldCapacity) {
           int newCapacity = (oldCapacity * 3)/2 + 1;
           if (newCapacity < minCapacity)
               newCapacity = minCapacity;

           elements = Arrays.copyOf(elements, newCapacity);
       }
   }

   /**
    * Returns an array containing all of the elements in this list
    * in proper sequence (from first to last element).
    *
    * <p>The returned array will be "safe" in that no references to it are
    * maintained by this list.  (In other words, this method must allocate
    * a new array).  The caller is thus free to modify the returned array.
    *
    * <p>This method acts as bridge between array-based and collection-based APIs.
    *
    * @return an array containing all of the elements in this list in proper sequence
    */
   @Override
   public final Object[] toArray() {
       return Arrays.copyOf(elements, size);
   }

   /**
    * Returns an array containing all of the elements in this list in proper
    * sequence (from first to last element); the runtime type of the returned
    * array is that of the specified array.  If the list fits in the
    * specified array, it is returned therein.  Otherwise, a new array is
    * allocated with the runtime type of the specified array and the size of
    * this list.
    *
    * <p>If the list fits in the specified array with room to spare
    * (i.e., the array has more elements than the list), the element in
    * the array immediately following the end of the collection is set to
    * <tt>null</tt>.  (This is useful in determining the length of the
    * list <i>only</i> if the caller knows that the list does not contain
    * any null elements.)
    *
    * @param a the array into which the elements of the list are to
    *	 be stored, if it is big enough; otherwise, a new array of the same
    *	 runtime type is allocated for this purpose.
    * @return an array containing the elements of the list
    */
    @Override
    public final Object[] toArray(Object[] a) {

        if (a.length < size)
            // Make a new array of a's runtime type, but my contents:
            return Arrays.copyOf(elements, size, a.getClass());
        System.arraycopy(elements, 0, a, 0, size);
        if (a.length > size)
            a[size] = null;
        return a;
    }

    @Override
    public final Object get(int arg0) {

    	if (arg0 >= size)
            throwIndexOutOfBounds(arg0);

    	return elements[arg0];
    }

    public final void throwIndexOutOfBounds(int arg0) {
    	throw new IndexOutOfBoundsException("Index: "+arg0+", Size: " + size);
    }

    @Override
    public final boolean contains(Object arg0) {

        return indexOf(arg0) >= 0;
    }

    @Override
    public final int indexOf(Object arg0) {

        if (arg0 == null) {
            for (int i = 0; i < size; i++)
                if (elements[i]==null)
                    return i;
        } else {
            for (int i = 0; i < size; i++)
                if (arg0.equals(elements[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final int lastIndexOf(Object arg0) {

        if (arg0 == null) {
            for (int i = size-1; i >= 0; i--)
                if (elements[i]==null)
                    return i;
        } else {
            for (int i = size-1; i >= 0; i--)
                if (arg0.equals(elements[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public final boolean remove(Object arg0) {

        if (arg0 == null) {
            for (int i = 0; i < size; i++)
                if (elements[i] == null) {
                    fastRemove(i);
                    return true;
                }
        } else {
            for (int i = 0; i < size; i++)
                if (arg0.equals(elements[i])) {
                    fastRemove(i);
                    return true;
                }
        }
        return false;
    }

    @Override
    public final Object remove(int arg0) {

    	if (arg0 >= size)
    		throwIndexOutOfBounds(arg0);

   	    modCount++;
   	    Object oldValue = elements[arg0];

   	    int numMoved = size - arg0 - 1;
   	    if (numMoved > 0)
   	    	System.arraycopy(elements, arg0+1, elements, arg0, numMoved);
   	    elements[--size] = null; // Let gc do its work

   	    return oldValue;
    }

    @Override
    public final void removeRange(int arg0, int arg1) {

        modCount++;
        int numMoved = size - arg1;
        System.arraycopy(elements, arg1, elements, arg0,
      		   numMoved);

        // Let gc do its work
        int newSize = size - (arg1-arg0);
        while (size != newSize)
            elements[--size] = null;
    }

    @Override
    public final Object set(int arg0, Object arg1) {

    	    if (arg0 >= size && arg0 >= size)
    	        throwIndexOutOfBounds(arg0);

            Object oldValue = elements[arg0];
            elements[arg0] = arg1;
            return oldValue;
    }

   @Override
   public final int size() {
       return size;
   }

   private void writeObject(ObjectOutputStream s) throws IOException {
       s.defaultWriteObject();
       s.writeObject(Arrays.copyOf(elements, size));
   }

   private void readObject(ObjectInputStream s)
           throws IOException, ClassNotFoundException {
       s.defaultReadObject();
       elements = (Object[]) s.readObject();
   }

   /**
    * Returns a shallow copy of this list. (The
    * elements themselves are not copied.)
    *
    * @return a clone of this list
    */
   @Override
   public final Object clone() {
       try {

           ObjectArrayList v = (ObjectArrayList) super.clone();
           v.elements = Arrays.copyOf(elements, size);
           v.modCount = 0;
           return v;
       } catch (CloneNotSupportedException e) {
           // this shouldn't happen, since we are Cloneable
           throw new InternalError();
       }
   }
}
