/*
 * Checks storage rules of the push library. Interaction uploads are split into reports of at most
 * 100 datapoints and delete only what was sent. In-app choice skips ineligible campaigns and
 * prefers higher priority. Logout uploads pending data, wipes every table and registers a fresh
 * token. Each test starts from PushTestSupport.setUp and one MoEHelper, idling the main looper so
 * its setup work completes; APIManager.sent records the calls made and APIManager.campaigns
 * supplies what a fetch returns.
 */
package com.moe.pushlibrary;

import static com.moe.pushlibrary.PushTestSupport.count;
import static com.moe.pushlibrary.PushTestSupport.idle;
import static com.moe.pushlibrary.PushTestSupport.sentCount;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;

import com.moe.pushlibrary.internal.APIManager;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.internal.MoEDAO;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.models.UnifiedInboxMessage;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.moengage.config.ConfigurationProvider;
import com.moengage.inapp.InAppManager;
import com.moengage.push.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushStoreRulesTest {

    private Application app;
    private MoEHelper helper;

    @Before
    public void setUp() throws Exception {
        app = PushTestSupport.setUp();
        helper = new MoEHelper(app);
        idle();
    }

    @Test
    public void uploadGoesInBatchesOf100AndDeletesOnlyWhatWasSent() throws Exception {
        for (int i = 0; i < 250; i++) helper.trackEvent("e" + i, null);
        idle();
        PushTestSupport.setOnline(false);
        // Offline, the send returns false and all 250 datapoints stay stored.
        assertFalse(MoEController.sendInteractionData(app));
        assertEquals(250, count(MoEDataContract.DatapointEntity.getContentUri(app), null));

        PushTestSupport.setOnline(true);
        // The 250 rows go out in three reports of 100, 100 and 50, after which the table is empty.
        assertTrue(MoEController.sendInteractionData(app));
        assertEquals(0, count(MoEDataContract.DatapointEntity.getContentUri(app), null));
        int[] sizes = new int[3];
        int i = 0;
        // sizes has room for only three reports, so a fourth sent record would throw; each record
        // is the call name, a space and the report JSON, whose viewsInfo array holds one entry per
        // datapoint.
        for (String s : APIManager.sent) {
            JSONObject report = new JSONObject(s.substring("sendInteractionReport ".length()));
            sizes[i++] = report.getJSONArray("viewsInfo").length();
        }
        assertArrayEquals(new int[]{100, 100, 50}, sizes);
        // The first report carries e0, so the oldest datapoints are sent first.
        assertTrue(APIManager.sent.get(0).contains("\"e0\""));
    }

    /**
     * Builds an active general campaign that expires an hour from now and queues it for the next
     * fetch; it is returned so the caller can change one rule.
     */
    private static InAppMessage campaign(String id, int priority) {
        InAppMessage c = new InAppMessage();
        c.rules.campaignId = id;
        c.rules.priority = priority;
        c.rules.ttl = System.currentTimeMillis() / 1000 + 3600;
        c.status = "active";
        c.setInAppType("general");
        APIManager.campaigns.add(c);
        return c;
    }

    private String pick() {
        // Passes null as the first argument; returns the chosen campaign's id, or null when none
        // is eligible.
        InAppMessage m = InAppManager.getInstance().getInAppMessageToShow(null, InAppMessage.TYPE.GENERAL, app);
        return null == m ? null : m.rules.campaignId;
    }

    @Test
    public void inAppPickFollowsScreenExpiryStatusPriorityShowCapAndClick() {
        // Only once (priority 5) and last (priority 1) are eligible: otherScreen is bound to
        // another screen, expired ran out a second ago and paused is not active, so the
        // higher-priority once wins.
        campaign("otherScreen", 9).rules.showOnlyIn = "some.OtherActivity";
        campaign("expired", 8).rules.ttl = System.currentTimeMillis() / 1000 - 1;
        campaign("paused", 7).status = "paused";
        campaign("once", 5).rules.maxTimes = 1;
        InAppMessage last = campaign("last", 1);
        InAppManager.getInstance().fetchInApp(app);
        idle();
        assertEquals("once", pick());

        InAppMessage once = InAppManager.getInstance().fetchSingleInApp(app, "once");
        // Recording one show reaches once's maxTimes of 1, so the next pick falls to last.
        helper.getDelegate().inAppShown(once);
        idle();
        assertEquals("last", pick());
        InAppManager.getInstance().fetchInApp(app);
        idle();
        assertEquals("a new fetch keeps the show count", "last", pick());

        // A primary click on last is expected to retire it, leaving nothing eligible.
        helper.getDelegate().trackInAppPrimaryClick(InAppManager.getInstance().fetchSingleInApp(app, "last"));
        idle();
        assertNull(pick());
    }

    @Test
    public void logoutUploadsThenWipesEveryTableAndRegistersANewToken() {
        PushManager.PushHandler handler = PushManager.getInstance(app).getPushHandler();
        // Before logout there is a token, one event, one received message, one fetched campaign
        // and one chat message in the unified inbox.
        String oldToken = handler.registerForPushToken(app);
        helper.trackEvent("before_logout", null);
        Bundle push = new Bundle();
        push.putString("gcm_campaign_id", "c1");
        PushManager.getInstance(app).getMessageListener().logNotificationReceived(app, push);
        campaign("c2", 1);
        InAppManager.getInstance().fetchInApp(app);
        MoEDAO.getInstance(app).addChatMessage(app, new UnifiedInboxMessage());
        idle();

        helper.logoutUser();
        idle();
        // Logout sends exactly one interaction report, including the pending event, and empties
        // all four tables.
        assertEquals(1, sentCount("sendInteractionReport"));
        assertTrue(APIManager.sent.toString().contains("before_logout"));
        assertEquals(0, count(MoEDataContract.DatapointEntity.getContentUri(app), null));
        assertEquals(0, count(MoEDataContract.MessageEntity.getContentUri(app), null));
        assertEquals(0, count(MoEDataContract.InAppMessageEntity.getContentUri(app), null));
        assertEquals(0, count(MoEDataContract.UnifiedInboxEntity.getContentUri(app), null));
        // A new token, different from the old one, is stored and the device is registered again.
        String newToken = ConfigurationProvider.getInstance().getGCMToken(app);
        assertNotNull(newToken);
        assertNotEquals(oldToken, newToken);
        assertTrue(ConfigurationProvider.getInstance().isDeviceRegistered(app));

        // Tracking still works afterwards: exactly one datapoint, the new event, is stored.
        helper.trackEvent("after_logout", null);
        idle();
        assertEquals(1, count(MoEDataContract.DatapointEntity.getContentUri(app), null));
    }
}
