package app.slot;

/**
 * An int value kept in a map (util/ChartUtils.putSlot).
 */
public final class IntSlot {
    public int value;

    public IntSlot(int value) {
        this.value = value;
    }
}
