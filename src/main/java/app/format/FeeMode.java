package app.format;

/**
 * Fee mode.
 */
public enum FeeMode {
    PERCENTAGE((int)2),
    FIXED((int)3);

    /**
     * Integer value of the enum
     */
    public final int code;

    FeeMode(int code) {
        this.code = (int)code;
    }
}
