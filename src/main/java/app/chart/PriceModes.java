package app.chart;

/**
 * Holder for the price mode constants.
 */
public final class PriceModes
{
    /**
     * Shared array, so element writes are seen by every reader.
     */
    public static final int[] modes = {1, 2};

    protected PriceModes()
    {
    }
}
