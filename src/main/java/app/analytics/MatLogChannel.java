/*
 * Starts Mobile App Tracking with an advertiser ID and a key read from the config Bundle, and
 * records a session each time the channel is activated; deactivation does nothing.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.mobileapptracker.MobileAppTracker;

public class MatLogChannel extends BaseLogChannel {

    private final String devKeyKey = "id.co.raltatec.android.analytics.mat.DEV_KEY";
    private final String adIdKey = "id.co.raltatec.android.analytics.mat.AD_ID";
    private final String channelName = "MATLogChannel";

    private MobileAppTracker tracker = null;
    private Context context = null;

    public MatLogChannel(Context context, Bundle config) {
        super(context, config);

        this.context = context;
        // The config Bundle must be non-null; a missing key gives null, which is passed to init
        // unchecked.
        String devKey = config.getString(devKeyKey);
        String adId = config.getString(adIdKey);
        tracker = MobileAppTracker.init(context, adId, devKey);
    }

    @Override
    public void onActivate(Context context) {
        // Uses the tracker created in the constructor.
        tracker.measureSession();
    }

    @Override
    public void onDeactivate(Context context) {
    }
}
