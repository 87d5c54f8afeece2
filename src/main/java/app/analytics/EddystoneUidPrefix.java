package app.analytics;

import com.google.android.gms.common.internal.zzx;

import java.util.Arrays;

/**
 * Beacon ID prefix that accepts only a 10-byte namespace or a 16-byte namespace plus instance ID.
 */
class EddystoneUidPrefix extends BeaconIdBase {
    /**
     * Constructor.
     *
     * @param bytes The bytes of the Eddystone-UID prefix.
     * @throws NullPointerException if bytes is null.
     * @throws IllegalArgumentException if bytes is not 10 bytes or 16 bytes.
     */
    public EddystoneUidPrefix(byte[] bytes) {
        // Validation runs inside the super call because nothing may come before it in a
        // constructor.
        super(validateBytes(bytes));
    }

    /**
     * Validates the bytes.
     */
    private static byte[] validateBytes(byte[] bytes) {
        zzx.zzb(
                bytes.length == 10 || bytes.length == 16,
                "Bytes must be a namespace (10 bytes), or a namespace plus instance ID (16 bytes).");
        return bytes;
    }

    @Override
    public String toString() {
        return "EddystoneUidPrefix{" +
                "bytes=" + Arrays.toString(getBytes()) +
                '}';
    }
}
