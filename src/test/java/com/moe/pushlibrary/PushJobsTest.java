/*
 * Drives the push library end to end under Robolectric. MoEHelper lifecycle and tracking calls
 * store datapoints through the MoEDataContract content provider, and uploads and registrations
 * appear as strings in APIManager.sent. In-app campaigns come from APIManager.campaigns, and GCM
 * payloads become notifications, inbox rows and click redirects. Each test starts from
 * PushTestSupport.setUp, which resets the library's static state, and calls idle after each step
 * so work posted to the main looper finishes before the assertions. Datapoints are counted by
 * substring match on their details, and sent calls by the call name that starts each record.
 */
package com.moe.pushlibrary;

import static com.moe.pushlibrary.PushTestSupport.count;
import static com.moe.pushlibrary.PushTestSupport.idle;
import static com.moe.pushlibrary.PushTestSupport.sentCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import com.moe.pushlibrary.activities.PushTracker;
import com.moe.pushlibrary.internal.APIManager;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.models.PromotionalMessage;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;
import com.moengage.worker.MoEGCMListenerService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PushTestSupport.setUp();
    }

    /**
     * Wraps the text in % wildcards, so datapoints("ana") counts every datapoint whose details
     * contain "ana" anywhere.
     */
    private int datapoints(String like) {
        return count(MoEDataContract.DatapointEntity.getContentUri(app), "details LIKE ?", "%" + like + "%");
    }

    @Test
    public void eventsAndAttributesAreStoredAndUploadedWhenTheAppStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoEHelper helper = new MoEHelper(activity);
        // Runs whatever the constructor posted to the main looper before onStart is called.
        idle();
        helper.onStart(activity);
        helper.trackEvent("level_up", new PayloadBuilder().putAttrInt("level", 3).build());
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("USER_ATTRIBUTE_USER_NAME", "ana");
        helper.setUserAttribute(attrs);
        idle();
        // One datapoint each for the start, the event and the attribute value shows that all three
        // are still stored while the activity is started.
        assertEquals(1, datapoints("EVENT_ACTION_ACTIVITY_START"));
        assertEquals(1, datapoints("level_up"));
        assertEquals(1, datapoints("ana"));

        helper.onStop(activity);
        // The sync alarm; apps targeting Android 12+ must say whether its PendingIntent is mutable.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The outer shadowOf gives the AlarmManager shadow and the inner one the shadow of the
        // scheduled alarm's PendingIntent; if no alarm were scheduled, the peek would return null
        // and this line would fail.
        assertTrue(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).isImmutable());
        idle();
        // After the stop runs, the table must be empty and the newest sent record must be the
        // upload, carrying both the earlier event and the stop itself.
        assertEquals(0, count(MoEDataContract.DatapointEntity.getContentUri(app), null));
        String report = APIManager.sent.get(APIManager.sent.size() - 1);
        // The report is used as the failure message, so a mismatch shows what was actually sent.
        assertTrue(report, report.startsWith("sendInteractionReport") && report.contains("level_up")
                && report.contains("EVENT_ACTION_ACTIVITY_STOP"));
    }

    @Test
    public void installIsTrackedOnceAsSmartTrigger() {
        MoEHelper helper = new MoEHelper(app);
        idle();
        // The second identical call must add neither another install datapoint nor another
        // smart-event request.
        helper.setExistingUser(false);
        helper.setExistingUser(false);
        idle();
        // The quotes make the pattern match the JSON string "INSTALL" exactly, not a longer name
        // that contains it.
        assertEquals(1, datapoints("\"INSTALL\""));
        assertEquals(1, sentCount("logASmartEvent"));
    }

    @Test
    public void inAppIsFetchedShownAndClosed() {
        InAppMessage c = new InAppMessage();
        c.rules.campaignId = "c1";
        // ttl is in epoch seconds: milliseconds divided by 1000, plus 3600, so it expires one hour
        // from now.
        c.rules.ttl = System.currentTimeMillis() / 1000 + 3600;
        c.rules.cancelable = true;
        c.status = "active";
        c.content = "Hello";
        c.setInAppType("general");
        APIManager.campaigns.add(c);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoEHelper helper = new MoEHelper(activity);
        idle();
        helper.onStart(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Showing the in-app adds exactly one child to the activity's content view and raises its
        // stored shown_count to 1.
        assertEquals(1, content.getChildCount());
        assertEquals(1, datapoints("IN_APP_SHOWN"));
        assertEquals(1, count(MoEDataContract.InAppMessageEntity.getContentUri(app), "shown_count = 1"));

        ViewGroup inApp = (ViewGroup) content.getChildAt(0);
        // Child 1 of the in-app layout is expected to be its close control; clicking it must
        // remove the view and log the close.
        inApp.getChildAt(1).performClick();
        idle();
        assertEquals(0, content.getChildCount());
        assertEquals(1, datapoints("IN_APP_CLOSE_CLICKED"));
    }

    /**
     * A minimal payload: the gcm_ keys carry the campaign id, title, alert text and type, and
     * gcm_activityName names the screen a click is expected to open, here the plain Activity.
     */
    private static Bundle payload() {
        Bundle b = new Bundle();
        b.putString("gcm_campaign_id", "camp9");
        b.putString("gcm_title", "Sale");
        b.putString("gcm_alert", "50% off");
        b.putString("gcm_notificationType", "normal");
        b.putString("gcm_activityName", Activity.class.getName());
        return b;
    }

    @Test
    public void pushIsKeptInTheInboxAndItsItemOpensTheTarget() throws Exception {
        Activity inbox = Robolectric.buildActivity(Activity.class).setup().get();
        new MoEHelper(app);
        idle();
        final MoEGCMListenerService gcm = Robolectric.buildService(MoEGCMListenerService.class).create().get();
        // The message callback runs on its own thread; join waits for it to finish, and idle then
        // runs what it posted to the main looper before the counts are checked.
        Thread t = new Thread(() -> gcm.onMessageReceived("sender", payload()));
        t.start();
        t.join();
        idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The received message is stored unread, so the delegate reports one unread message.
        assertEquals(1, MoEHelper.getInstance(app).getDelegate().getUnreadMessageCount());
        assertEquals(1, datapoints("NOTIFICATION_RECEIVED_MOE"));

        Cursor c = MoEController.getAllMessages(app);
        assertTrue(c.moveToFirst());
        PromotionalMessage item = new PromotionalMessage();
        // Column 0 holds the row id and column 2 the message JSON; the cursor is closed before the
        // click marks the message read.
        item._id = c.getLong(0);
        item.msg_details = new JSONObject(c.getString(2));
        c.close();
        MoEController.handleInboxMessageClick(inbox, item);
        idle();
        // The click marks the item read, so the unread count returns to 0, and it opens the
        // payload's activity with the extra from=inbox.
        assertEquals(0, MoEHelper.getInstance(app).getDelegate().getUnreadMessageCount());
        assertEquals(1, datapoints("EVENT_ACTION_INBOX_LIST_ITEM_CLICK"));
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("inbox", started.getStringExtra("from"));
    }

    @Test
    public void gcmHookHandsOnlyMoEngagePushesToThePushWorker() throws Exception {
        new MoEHelper(app);
        idle();
        // Drops service starts recorded during setup, so the next checks see only what the hook
        // starts.
        shadowOf(app).clearStartedServices();
        // An intent without the gcm_ keys is refused with false; the payload is accepted and must
        // start exactly one MoEPushWorker, as the null afterwards shows.
        assertFalse(PushGCMReceiverHook.onReceiveHook(app, new Intent().putExtra("message", "other")));
        assertTrue(PushGCMReceiverHook.onReceiveHook(app, new Intent().putExtras(payload())));
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MoEPushWorker.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        final MoEPushWorker worker = Robolectric.buildIntentService(MoEPushWorker.class, started).create().get();
        // onHandleIntent is protected and the worker lives in another package, so it is called by
        // reflection on a separate thread; the worker must then post one notification and one
        // received datapoint.
        Thread t = new Thread(() -> ReflectionHelpers.callInstanceMethod(worker, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, started)));
        t.start();
        t.join();
        idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(1, datapoints("NOTIFICATION_RECEIVED_MOE"));
    }

    @Test
    public void notificationClickIsLoggedOnceAndRedirects() {
        new MoEHelper(app);
        idle();
        Bundle p = payload();
        // Logging the receipt first stores the message unread, so the click below has something to
        // mark read.
        PushManager.getInstance(app).getMessageListener().logNotificationReceived(app, p);
        Intent intent = new Intent(app, PushTracker.class).putExtras(p);
        PushTracker tracker = Robolectric.buildActivity(PushTracker.class, intent).create().get();
        // The delegate's onStart is called by hand with the tracker and its payload intent; the
        // tracker must finish itself, log the click once and start the payload's target activity.
        MoEHelper.getInstance(app).getDelegate().onStart(tracker, intent);
        idle();
        assertTrue(tracker.isFinishing());
        assertEquals(1, datapoints("NOTIFICATION_CLICKED_MOE"));
        assertEquals(0, MoEHelper.getInstance(app).getDelegate().getUnreadMessageCount());
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushTokenFailureIsLoggedAndALaterTokenRegistersTheDevice() {
        new MoEHelper(app);
        idle();
        PushManager.PushHandler handler = PushManager.getInstance(app).getPushHandler();
        // Offline, token registration returns null, logs a push_fail_reason datapoint and leaves
        // the device unregistered.
        PushTestSupport.setOnline(false);
        assertNull(handler.registerForPushToken(app));
        idle();
        assertEquals(1, datapoints("push_fail_reason"));
        assertFalse(ConfigurationProvider.getInstance().isDeviceRegistered(app));

        PushTestSupport.setOnline(true);
        // Back online, the returned token is stored in the configuration and registers the device
        // with a single addDevice request, so the failed attempt sent none.
        String token = handler.registerForPushToken(app);
        assertNotNull(token);
        assertEquals(token, ConfigurationProvider.getInstance().getGCMToken(app));
        assertTrue(ConfigurationProvider.getInstance().isDeviceRegistered(app));
        assertEquals(1, sentCount("addDevice"));
    }
}
