// Stand-in for Google Cast's DeviceStatus (renamed getters as the code calls them): volume, mute, input and standby state of a cast device.
package com.google.android.gms.cast.internal;

import com.google.android.gms.cast.ApplicationMetadata;

public class DeviceStatus {
    private final int versionCode;
    private final double volume;
    private final boolean muted;
    private final int activeInputState;
    private final ApplicationMetadata applicationMetadata;
    private final int standbyState;

    public DeviceStatus(int versionCode, double volume, boolean muted, int activeInputState, ApplicationMetadata applicationMetadata, int standbyState) {
        this.versionCode = versionCode;
        this.volume = volume;
        this.muted = muted;
        this.activeInputState = activeInputState;
        this.applicationMetadata = applicationMetadata;
        this.standbyState = standbyState;
    }

    /** Version code. */
    public int Thanhhoai387() {
        return versionCode;
    }

    /** Volume. */
    public double Hoangdung326() {
        return volume;
    }

    /** Muted. */
    public boolean thuylieu21071990() {
        return muted;
    }

    /** Active input state. */
    public int Huyhung1985206() {
        return activeInputState;
    }

    /** Running application. */
    public ApplicationMetadata tannb456817() {
        return applicationMetadata;
    }

    /** Standby state. */
    public int khanhphuong456vn() {
        return standbyState;
    }
}
