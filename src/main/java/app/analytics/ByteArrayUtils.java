/*
 * Sets the first length bytes of an array to one value.
 */
package app.analytics;

public final class ByteArrayUtils {

    public static byte[] fill(byte[] target, int value, int length) {
        for (int i = 0; i < length; i++) {
            target[i] = (byte) value;
        }
        return target;
    }
}
