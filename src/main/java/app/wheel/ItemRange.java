package app.wheel;

/**
 * The range of wheel items currently shown: count items from start (WheelRecycler.recycleItems).
 */
public final class ItemRange {
    public int start;
    public int count;
}
