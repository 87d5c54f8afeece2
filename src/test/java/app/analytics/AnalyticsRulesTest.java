/*
 * Robolectric tests of rules the channels share rather than of one SDK. They cover
 * case-insensitive event-name mapping with unknown names passed through, skipping a channel whose
 * manifest meta-data is missing, mission duration taken from the saved start time, and user
 * attributes kept in AnalyticsPrefs until logout. Most checks read what AppsFlyer (mask 2)
 * recorded, since that channel copies product id and duration into its event values. setUp reuses
 * freshActivity so prefs saved by other tests do not leak in.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the channel mapping rests on: event names, meta-data, mission time, logout. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    private Activity activity;
    private Context app;
    /**
     * The singleton records every logger's events, including those of loggers built partway
     * through a test.
     */
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = AnalyticsChannelsTest.freshActivity();
        app = activity.getApplicationContext();
        af.eventNames.clear();
        af.eventValues.clear();
        AppEventsLogger.eventNames.clear();
    }

    private EventLogger logger(int mask) {
        EventLogger logger = EventLoggerFactory.createWithChannels(activity, mask);
        logger.setEnabled(true);
        return logger;
    }

    private Map<String, Object> lastAppsFlyerValues() {
        // Only the values of the last logged event are asserted on.
        return af.eventValues.get(af.eventValues.size() - 1);
    }

    @Test
    public void eventNamesMatchIgnoringCaseAndUnknownOnesPassAsGiven() {
        // Mask 1|2 builds Facebook and AppsFlyer together.
        EventLogger logger = logger(1 | 2);
        Bundle params = new Bundle();
        params.putDouble(EventParam.KPrice.toString(), 2.5);
        // MS_PURCHASE in capitals still maps to af_purchase, and its KPrice parameter becomes
        // af_price.
        logger.logEventBundle(app, "MS_PURCHASE", params);
        logger.logEventBundle(app, "Boss_Killed", params);

        assertEquals(Arrays.asList("af_purchase", "Boss_Killed"), af.eventNames);
        assertEquals(2.5, lastAppsFlyerValues().get("af_price"));
        assertEquals("Boss_Killed", AppEventsLogger.eventNames.get(1));
        // EventName has no entry for this name, yet both channels send it unchanged.
        assertNull(EventName.fromValue("Boss_Killed"));
    }

    @Test
    public void missingMetaDataSkipsOnlyThatChannelOrLeavesItsSdkUnset() throws Exception {
        // The manifest meta-data bundle is edited in place before the logger is built, since the
        // channels read it when they are created.
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.remove("id.co.raltatec.android.analytics.unified.SERVICE_URL");
        meta.remove("id.co.raltatec.android.analytics.flurry.DEV_KEY");
        // The key is cleared first, so the null check below shows this logger did not set Flurry
        // up.
        FlurryAgent.apiKey = null;

        // Of the three requested channels, unified is dropped for its missing URL, while Flurry
        // still counts as a channel with no api key, leaving 2.
        EventLogger logger = logger(1 | 4 | 16);

        assertEquals(2, logger.channelCount());
        assertNull(FlurryAgent.apiKey);
    }

    @Test
    public void missionDurationIsWholeSecondsSinceTheLastStart() {
        EventLogger logger = logger(2);
        logger.logMissionStart(app, "m1", "boss");
        // The saved start is moved 5.5 s back after logMissionStart, so the completion sees 5500
        // ms and reports 5, truncated to whole seconds, as a Long.
        AnalyticsPrefs.getInstance(app).saveMissionStart(System.currentTimeMillis() - 5500);
        logger.logMissionComplete(app, "m1", "boss", true, 10, "gold", "");

        assertEquals(5L, lastAppsFlyerValues().get(EventParam.KDuration.toString()));
    }

    @Test
    public void savedUserAttributesOutliveTheLoggerUntilLogout() {
        EventLogger logger = logger(2);
        Bundle user = new Bundle();
        user.putString(UserAttribute.USER_ID.toString(), "u1");
        user.putString(UserAttribute.PRODUCT_ID.toString(), "p1");
        logger.setUserAttributes(app, user);
        // This mission start leaves a saved start time that logout later clears.
        logger.logMissionStart(app, "m1", "boss");
        // A second logger still sees p1, so the attributes live in AnalyticsPrefs rather than in
        // the logger.
        logger(2).logNavigate(app, "Shop");
        assertEquals("p1", lastAppsFlyerValues().get(EventParam.KProductId.toString()));

        // Logout clears the saved user attributes and the mission start.
        logger.logLogout(app, "u1", "platform");
        logger.logMissionComplete(app, "m1", "boss", true, 10, "gold", "");
        assertFalse(lastAppsFlyerValues().containsKey(EventParam.KProductId.toString()));
        // With no start saved, the duration is reported as 0.
        assertEquals(0L, lastAppsFlyerValues().get(EventParam.KDuration.toString()));
        // A fresh logger after logout also finds no product id.
        logger(2).logNavigate(app, "Shop");
        assertFalse(lastAppsFlyerValues().containsKey(EventParam.KProductId.toString()));
    }
}
