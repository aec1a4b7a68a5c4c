package app.format;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * Builds a device information string from the build fingerprint and serial number.
 */
public final class DeviceInfo
{
    public static final int DEVICE_SEED;
    static
    {
        DEVICE_SEED = 0;
        final StringBuilder deviceInfoStr = new StringBuilder();
        // Append device fingerprint string to device info string
        final String fingerprintStr = Build.FINGERPRINT;
        if (fingerprintStr != null) {
            deviceInfoStr.append(fingerprintStr);
        }
        String serial = null;
        try {
            serial = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
        }
        if (serial != null) {
            deviceInfoStr.append(serial);
        }
        try {
            deviceInfoStr.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding not supported");
        }
    }
}
