// Stand-in for the MobileAppTracker (MAT) SDK: keeps its ids and counts the sessions measured; sends nothing.
package com.mobileapptracker;

import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker instance;

    public final String advertiserId;
    public final String conversionKey;
    public int sessions;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId, conversionKey);
        return instance;
    }

    public static MobileAppTracker getInstance() { return instance; }

    public void measureSession() { sessions++; }
}
