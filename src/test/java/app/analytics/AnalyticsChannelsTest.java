/*
 * Robolectric tests that build an EventLogger through EventLoggerFactory, usually with one channel
 * bit set, and check from what each SDK class recorded that the channel renames and reshapes
 * events for its SDK. The recorded lists live in static fields or singletons, so setUp clears them
 * before each test. Two tests go through the game SDK's Events facade instead, which reaches
 * several channels at once. Each channel takes its keys and ids from manifest meta-data, so the
 * expected ids asserted here are those meta-data values.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobileapptracker.MobileAppTracker;
import com.moe.pushlibrary.PushTestSupport;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.valuepotion.sdk.ValuePotion;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each channel, built by its mask bit as the SDK builds it, hands an event to its SDK in its own names. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsChannelsTest {

    /**
     * activity receives the lifecycle calls; app, its application context, is the context events
     * are logged with.
     */
    private Activity activity;
    private Context app;

    @Before
    public void setUp() throws Exception {
        activity = freshActivity();
        app = activity.getApplicationContext();
        // These lists outlive each test, so they are emptied to keep assertions local to one test.
        AppEventsLogger.appCalls.clear();
        AppEventsLogger.eventNames.clear();
        AppEventsLogger.eventValues.clear();
        AppEventsLogger.eventParams.clear();
        AppsFlyerLib.getInstance().eventNames.clear();
        AppsFlyerLib.getInstance().eventValues.clear();
        AmplitudeTracker.getInstance().eventNames.clear();
        AmplitudeTracker.getInstance().eventProperties.clear();
        AmplitudeTracker.getInstance().revenues.clear();
        FirebaseAnalytics.getInstance(app).eventNames.clear();
        FirebaseAnalytics.getInstance(app).eventParams.clear();
        FlurryAgent.events.clear();
        Chartboost.calls.clear();
        AdWordsConversionReporter.reports.clear();
        TalkingDataGA.eventIds.clear();
        TalkingDataGA.eventData.clear();
        TDGAMission.calls.clear();
        TDGAVirtualCurrency.calls.clear();
        ValuePotion.getInstance().calls.clear();
    }

    /** An activity of an app whose analytics prefs start afresh (AnalyticsPrefs keeps the first context). */
    static Activity freshActivity() throws Exception {
        // Resetting the held instance makes the next getInstance bind to this test's context, so
        // saved user attributes and mission times from an earlier application do not carry over.
        PushTestSupport.setStatic(AnalyticsPrefs.class, "instance", null);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The logger as RaltatecAndroidSdk.Events builds it: from the activity, enabled; events go with the app context. */
    private EventLogger logger(int mask) {
        EventLogger logger = EventLoggerFactory.createWithChannels(activity, mask);
        logger.setEnabled(true);
        // The count assertion ties one channel to each set bit, so a channel skipped for missing
        // meta-data fails here rather than in the event checks.
        assertEquals(Integer.bitCount(mask), logger.channelCount());
        return logger;
    }

    @Test
    public void sdkEventsReachTheChannelsOfItsMaskUnderTheirLifecycleNames() {
        RaltatecAndroidSdk.Events events = RaltatecAndroidSdk.getInstance(activity).events();
        events.onStart(activity);
        events.onResume(activity, "Main");
        events.onLogin("u1", "platform", "s1");
        events.onPause(activity);
        events.onStop(activity);

        // Only resume and pause show up for Facebook, as activate and deactivate; start and stop
        // add nothing to its list.
        assertEquals(Arrays.asList("activate", "deactivate"), AppEventsLogger.appCalls);
        // The one onLogin call comes out as af_login for AppsFlyer and as ms_login for Amplitude
        // and Google Analytics.
        assertEquals(Arrays.asList("af_login"), AppsFlyerLib.getInstance().eventNames);
        assertEquals(Arrays.asList("ms_login"), AmplitudeTracker.getInstance().eventNames);
        List<Tracker> trackers = GoogleAnalytics.getInstance(app).trackers;
        // Trackers from earlier tests remain in the list, so the newest tracker and its newest hit
        // are the ones checked.
        List<Map<String, String>> hits = trackers.get(trackers.size() - 1).hits;
        assertEquals("ms_login", hits.get(hits.size() - 1).get("action"));
    }

    @Test
    public void purchaseItemEventReachesTheChannelsWithItsValues() {
        // Quantity 2 at price 1.5 reaches Facebook as the value 3.0, the product of the two.
        RaltatecAndroidSdk.getInstance(activity).events().onPurchaseItem("gem", "IDR", 2, 1.5, "card");

        assertEquals(Arrays.asList(AppEventsConstants.EVENT_NAME_PURCHASED), AppEventsLogger.eventNames);
        assertEquals(3.0, AppEventsLogger.eventValues.get(0), 1e-9);
        Bundle params = AppEventsLogger.eventParams.get(0);
        assertEquals("gem", params.getString(AppEventsConstants.EVENT_PARAM_CONTENT_ID));
        assertEquals("card", params.getString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE));
        assertEquals(2, params.getInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS));
        assertEquals("IDR", params.getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
    }

    @Test
    public void facebookGetsAppEventNamesAndResumePauseAsActivation() {
        // Mask 1 builds the Facebook channel only.
        EventLogger logger = logger(1);
        // logScreen counts as a resume, hence the activate call, and sets Main as the category
        // that later events carry.
        logger.logScreen(activity, "Main");
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");
        logger.onPause(activity);
        // popCategory drops Main, so the second purchase falls back to the Default category.
        logger.popCategory(activity);
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");

        assertEquals(Arrays.asList("activate", "deactivate"), AppEventsLogger.appCalls);
        assertEquals("Default", AppEventsLogger.eventParams.get(1).getString(EventParam.KCategory.toString()));
        assertEquals(AppEventsConstants.EVENT_NAME_PURCHASED, AppEventsLogger.eventNames.get(0));
        assertEquals(3.0, AppEventsLogger.eventValues.get(0), 1e-9);
        Bundle params = AppEventsLogger.eventParams.get(0);
        assertEquals("IDR", params.getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
        assertEquals(2, params.getInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS));
        assertEquals("Main", params.getString(EventParam.KCategory.toString()));
    }

    @Test
    public void appsFlyerGetsAfNamesAndTheUser() {
        // Mask 2 builds the AppsFlyer channel only.
        EventLogger logger = logger(2);
        Bundle user = new Bundle();
        user.putString(UserAttribute.USER_ID.toString(), "u1");
        user.putString(UserAttribute.PRODUCT_ID.toString(), "p1");
        // The user id becomes the customer user id and the product id the app id; the product id
        // also rides along in later event values.
        logger.setUserAttributes(app, user);
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("appsflyer-dev-key", af.devKey);
        assertEquals("000000000000", af.gcmProjectId);
        assertEquals("u1", af.customerUserId);
        assertEquals("p1", af.appId);
        assertEquals("af_purchase", af.eventNames.get(0));
        Map<String, Object> values = af.eventValues.get(0);
        // Revenue is sent as the string of the total, 1.5 × 2 = 3.0, while the quantity stays an
        // Integer.
        assertEquals("3.0", values.get("af_revenue"));
        assertEquals(2, values.get("af_quantity"));
        assertEquals("IDR", values.get("af_currency"));
        assertEquals("p1", values.get(EventParam.KProductId.toString()));
    }

    @Test
    public void googleAnalyticsSendsHitsAndReportsThePurchaseConversion() {
        // Mask 8 builds Google Analytics. activate reports the start and sends a screenview hit
        // first, so login lands at index 1 and the purchase value is checked at index 3.
        EventLogger logger = logger(8);
        logger.activate(activity);
        logger.logLogin(app, "u1", "platform", "s1");
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");

        GoogleAnalytics ga = GoogleAnalytics.getInstance(app);
        Tracker tracker = ga.trackers.get(ga.trackers.size() - 1);
        assertEquals("UA-000000-1", tracker.trackingId);
        assertEquals("start", ga.activityReports.get(ga.activityReports.size() - 1));
        assertEquals("screenview", tracker.hits.get(0).get("type"));
        Map<String, String> hit = tracker.hits.get(1);
        assertEquals("ms_login", hit.get("action"));
        assertEquals("Default", hit.get("category"));
        assertEquals("u1", hit.get("label"));
        // The value is sent as a whole number: the total 3.0 goes out as "3".
        assertEquals("3", tracker.hits.get(3).get("value"));
        // The purchase is also reported as a conversion with the conversion id, label, value 3.0
        // and a trailing true.
        assertEquals(Arrays.asList("adwords-conversion-id", "adwords-label", "3.0", "true"),
                Arrays.asList(AdWordsConversionReporter.reports.get(0)));
    }

    @Test
    public void googleAnalyticsReportsTheConversionOfAPurchaseWithOnlyAValueOrOnlyABundle() {
        EventLogger logger = logger(8);
        Bundle params = new Bundle();
        params.putDouble(EventParam.KValue.toString(), 3.0);
        // Both calls are ms_purchase: first a bundle holding only KValue, then a bare value, and
        // each yields one conversion.
        logger.logEventBundle(app, "ms_purchase", params);
        logger.logEventValue(app, "ms_purchase", 3.0);

        assertEquals(2, AdWordsConversionReporter.reports.size());
        assertEquals("3.0", AdWordsConversionReporter.reports.get(0)[2]);
    }

    @Test
    public void moEngageStoresTheEventInItsLibrary() throws Exception {
        PushTestSupport.setUp();
        // Mask 256 builds the MoEngage channel only.
        EventLogger logger = logger(256);
        logger.onStart(activity);
        logger.logLogin(app, "u1", "platform", "s1");
        // Draining the main looper runs the posted work, so the data point is stored before the
        // provider is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // Saving state marks the bundle with moe_recreated.
        logger.onSaveInstanceState(activity, state);
        assertTrue(state.getBoolean("moe_recreated"));

        // Exactly one data point row whose details mention ms_login is expected.
        Cursor c = app.getContentResolver().query(MoEDataContract.DatapointEntity.getContentUri(app), null,
                "details LIKE ?", new String[] {"%ms_login%"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void moEngageTracksALevelEventWithoutABundle() throws Exception {
        PushTestSupport.setUp();
        // The channel's track is called directly, with level 7 and a null bundle, and must still
        // store a data point.
        new MoEngageLogChannel(activity, null).track(activity, "ms_achieve_level", 7, null);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(MoEDataContract.DatapointEntity.getContentUri(app), null,
                "details LIKE ?", new String[] {"%ms_achieve_level%"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void amplitudeGetsPropertiesAndARevenueRecord() {
        // Mask 4096 builds the Amplitude channel only.
        EventLogger logger = logger(4096);
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");

        AmplitudeTracker amplitude = AmplitudeTracker.getInstance();
        assertEquals("amplitude-api-key", amplitude.apiKey);
        assertEquals("ms_purchase", amplitude.eventNames.get(0));
        assertEquals("IDR", amplitude.eventProperties.get(0).optString(EventParam.KCurrency.toString()));
        assertEquals(3.0, amplitude.eventProperties.get(0).optDouble(EventParam.KPrice.toString()), 1e-9);
        // The revenue record's product id is the quantity formatted as a double, 2 giving "2.0",
        // and its price is the 3.0 total.
        assertEquals("2.0", amplitude.revenues.get(0).productId);
        assertEquals(3.0, amplitude.revenues.get(0).price, 1e-9);
    }

    @Test
    public void amplitudeLogsARevenueRecordForAPurchaseNamedAtRuntimeOrWithOnlyAValue() {
        EventLogger logger = logger(4096);
        Bundle params = new Bundle();
        params.putInt(EventParam.KNumItems.toString(), 2);
        params.putDouble(EventParam.KValue.toString(), 3.0);
        // the name as the game's bridge hands it over: equal text, another String object
        logger.logEventValueBundle(app, new String("ms_purchase"), 3.0, params);
        // A purchase carrying only a value must also produce a revenue record, bringing the count
        // to two.
        logger.logEventValue(app, "ms_purchase", 3.0);

        AmplitudeTracker amplitude = AmplitudeTracker.getInstance();
        assertEquals(Arrays.asList("ms_purchase", "ms_purchase"), amplitude.eventNames);
        assertEquals(2, amplitude.revenues.size());
        assertEquals("2.0", amplitude.revenues.get(0).productId);
        assertEquals(3.0, amplitude.revenues.get(0).price, 1e-9);
    }

    @Test
    public void firebaseGetsItsEventAndParamNamesWithTheValue() {
        // Mask 2048 builds the Firebase channel only.
        EventLogger logger = logger(2048);
        // The achieve-level event maps to LEVEL_UP with the level as the string "7"; an unknown
        // name passes through, and its value goes under Firebase's VALUE param.
        logger.logAchieveLevel(app, 7, "s1");
        logger.logEventValueBundle(app, "boss_killed", 4.0, new Bundle());

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        assertEquals(Arrays.asList(FirebaseAnalytics.Event.LEVEL_UP, "boss_killed"), firebase.eventNames);
        assertEquals("7", firebase.eventParams.get(0).getString(FirebaseAnalytics.Param.LEVEL));
        assertEquals(4.0, firebase.eventParams.get(1).getDouble(FirebaseAnalytics.Param.VALUE), 1e-9);
    }

    @Test
    public void flurryIsSetUpFromMetaDataAndLogsEvents() {
        // The session count is read before the logger is built, so the final check shows onStop
        // closed the session the channel opened.
        int sessions = FlurryAgent.openSessions;
        EventLogger logger = logger(16);
        logger.logLogin(app, "u1", "platform", "s1");
        logger.onStop(activity);

        assertEquals("flurry-dev-key", FlurryAgent.apiKey);
        assertEquals(Arrays.asList("ms_login"), FlurryAgent.events);
        assertEquals(sessions, FlurryAgent.openSessions);
    }

    @Test
    public void matIsSetUpFromMetaDataAndMeasuresASessionOnActivate() {
        // Mask 32 builds the MAT channel; activate alone counts one session.
        logger(32).activate(activity);

        MobileAppTracker mat = MobileAppTracker.getInstance();
        assertEquals("mat-ad-id", mat.advertiserId);
        assertEquals("mat-dev-key", mat.conversionKey);
        assertEquals(1, mat.sessions);
    }

    @Test
    public void unifiedIsSetUpFromMetaData() {
        // With its meta-data present, mask 4 yields one channel; the rules test removes that
        // meta-data to see the channel skipped.
        assertEquals(1, EventLoggerFactory.createWithChannels(activity, 4).channelCount());
    }

    @Test
    public void chartboostGetsEachLifecycleCallUnderItsName() {
        // Mask 1024 builds the Chartboost channel; logScreen appears in its calls as onResume.
        EventLogger logger = logger(1024);
        logger.onStart(activity);
        logger.logScreen(activity, "Main");
        logger.onPause(activity);
        logger.onStop(activity);
        logger.onDestroy(activity);

        assertEquals("chartboost-app-id", Chartboost.appId);
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), Chartboost.calls);
    }

    @Test
    public void talkingDataTracksMissionsAndSendsOtherEventsOnce() {
        // Mask 512 builds TalkingData. Mission start and complete go to TDGAMission only, while
        // other events are sent once each, with a value given as the string "2.0".
        EventLogger logger = logger(512);
        logger.logMissionStart(app, "m1", "boss");
        logger.logMissionComplete(app, "m1", "boss", true, 10, "gold", "");
        logger.logEvent(app, "boss_killed");
        logger.logEventValue(app, "ms_login", 2);

        assertEquals("talkingdata-app-id", TalkingDataGA.appId);
        assertEquals(Arrays.asList("onBegin m1", "onCompleted m1"), TDGAMission.calls);
        assertEquals(Arrays.asList("boss_killed", "ms_login"), TalkingDataGA.eventIds);
        assertEquals("2.0", TalkingDataGA.eventData.get(1).get("value"));
    }

    @Test
    public void talkingDataChargesAPurchaseBeforeAnyAccountAndTakesGenderInAnyCase() {
        EventLogger logger = logger(512);
        // A purchase before any user is set is still charged: amount 2 × 1.5 = 3.0, quantity 2.0.
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");
        Bundle user = new Bundle();
        user.putString(UserAttribute.USER_ID.toString(), "u1");
        // The gender is given in lower case; the later charge confirms that setting the user
        // leaves charging undisturbed.
        user.putString(UserAttribute.GENDER.toString(), "female");
        logger.setUserAttributes(app, user);
        logger.logPurchase(app, "gem", "gems", 1, 1.5, "IDR");

        assertEquals(Arrays.asList("onChargeRequest gems 3.0 IDR 2.0", "onChargeSuccess",
                "onChargeRequest gems 1.5 IDR 1.0", "onChargeSuccess"), TDGAVirtualCurrency.calls);
    }

    @Test
    public void valuePotionTracksPurchasesAndStartsOnActivate() {
        // Mask 128 builds ValuePotion; activate and deactivate appear in its calls as onStart and
        // onStop.
        EventLogger logger = logger(128);
        logger.activate(activity);
        logger.logPurchase(app, "gem", "gems", 2, 1.5, "IDR");
        // The intent is passed straight on as onNewIntent.
        logger.onNewIntent(activity, new Intent());
        logger.deactivate(activity);

        assertEquals("valuepotion-client-id", ValuePotion.getInstance().clientId);
        assertEquals(Arrays.asList("onStart", "trackPurchaseEvent ms_purchase 3.0 IDR gem gems", "onNewIntent", "onStop"),
                ValuePotion.getInstance().calls);
    }
}
