package app.chart;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A fixed-capacity stack. items is an Object[] only when built with a size. The no-argument
 * constructor stores a Calendar there instead.
 */
public final class ObjectPool
{
    public int size;
    public Serializable items;
    
    /**
     * Initializes a new instance of the {@link ObjectPool} class holding a {@link Calendar} instead of an item array.
     */
    public ObjectPool() {
        super();
        this.items = Calendar.getInstance();
    }
    
    /**
     * Initializes a new instance of the {@link ObjectPool} class.
     * 
     * @param n
     *            The maximum size of the pool
     */
    public ObjectPool(final int n) {
        super();
        if (n <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[n];
    }
    
    /**
     * Returns the item released most recently, or null when empty. The slot is cleared so the pool
     * does not keep the object alive.
     */
    public final Object acquire() {
        if (this.size > 0) {
            final int size = this.size - 1;
            final Object o = ((Object[])this.items)[size];
            ((Object[])this.items)[size] = null;
            this.size = size;
            return o;
        }
        return null;
    }
    
    /**
     * The duplicate check compares by identity and scans every pooled item. When the pool is full,
     * the object is not stored.
     */
    public final void release(final Object o) {
        int length = 0;
        while (true) {
            if (length >= this.size) {
                length = 0;
                break;
            }
            if (((Object[])this.items)[length] == o) {
                length = 1;
                break;
            }
            ++length;
        }
        if (length != 0) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (this.size < ((Object[])this.items).length) {
            ((Object[])this.items)[this.size] = o;
            ++this.size;
        }
    }
    
    public static ObjectPool shared;
}
