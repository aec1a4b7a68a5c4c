package app.net.buffer;

/**
 * Shared byte constants.
 */
public interface ByteConstants {
    /** Empty byte array. */
    public static final byte[] EMPTY_BYTES = new byte[0];
}
