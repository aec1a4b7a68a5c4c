package app.format;

/**
 * Fee mode.
 */
public enum FeeMode {
    PERCENTAGE(2),
    FIXED(3);

    /**
     * Integer value of the enum
     */
    public final int code;

    FeeMode(int code) {
        this.code = code;
    }
}
