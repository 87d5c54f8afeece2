// Stand-in for Google Nearby's beacon id base: holds a beacon id's bytes.
package app.analytics;

import java.util.Arrays;

class BeaconIdBase {
    private final byte[] bytes;

    BeaconIdBase(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BeaconIdBase && Arrays.equals(bytes, ((BeaconIdBase) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
