/*
 * Drives the game's Java bridge classes after the launcher activity has started, and checks what
 * they hand to the engine and to the SDK screens. The Robolectric shadows replace the static
 * engine callbacks. Each callback appends a one-line text record to the shared natives list, so
 * tests assert on that list's contents and order. Every test begins with an emptied list, a
 * Facebook logout and a fresh launcher from LauncherStartTest. It then calls the excutor or the
 * static bridge methods and inspects what the launcher started through its shadow. Steps that need
 * member accounts or pages use the server from PlatformTestSupport.
 */
package lannoren.client;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import id.co.raltatec.android.sdk.PlatformTestSupport;
import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.ui.activity.RaltatecTopupActivity;
import id.co.raltatec.android.sdk.ui.activity.RaltatecUserCenterActivity;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;

import org.go3k.utilities.ZYWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's calls into its Java bridge, made after the launcher started. The natives
 * (the engine side) are recorded by the shadows below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameBridgeTest.ShadowFacebookNatives.class, GameBridgeTest.ShadowExcutorNatives.class})
public class GameBridgeTest extends PlatformTestSupport {
    // Static because the shadow methods are static. It is shared by every shadow and every test,
    // and cleared in startLauncher so that records from one test do not leak into the next.
    static final List<String> natives = new ArrayList<String>();

    // Stands in for the engine-side Facebook callbacks. The token argument of onFBLogin is left
    // out of the record, so assertions compare only status, id, name and email.
    @Implements(FacebookServiceAndroid.class)
    public static class ShadowFacebookNatives {
        @Implementation
        protected static void onFBLogin(int status, String facebookId, String token, String name, String email) {
            natives.add("onFBLogin " + status + " " + facebookId + " " + name + " " + email);
        }

        @Implementation
        protected static void onFBLogout(int status) {
            natives.add("onFBLogout " + status);
        }

        @Implementation
        protected static void onFBFriendListReturn(int status, String[] ids, String[] names, String[] urls, String nextCursor) {
            // Only the status and the ids are kept. A null array is written as the word null and
            // an empty one as [], so tests can tell a call that returned no array from an empty
            // result.
            natives.add("onFBFriendListReturn " + status + " " + (ids == null ? null : Arrays.toString(ids)));
        }

        @Implementation
        protected static void onFBFriendInvited(int status, String[] ids) {
            natives.add("onFBFriendInvited " + status + " " + (ids == null ? null : Arrays.toString(ids)));
        }
    }

    // Stands in for the two engine-side callbacks of RaltatecExcutor. Arrays.toString gives
    // records such as callFromRaltatec [42, player, tok].
    @Implements(RaltatecExcutor.class)
    public static class ShadowExcutorNatives {
        @Implementation
        protected static void callFromRaltatec(String[] names) {
            natives.add("callFromRaltatec " + Arrays.toString(names));
        }

        @Implementation
        protected static void raltatecReady() {
            natives.add("raltatecReady");
        }
    }

    private GameActivity launcher;
    private RaltatecExcutor excutor;

    @Before
    public void startLauncher() {
        natives.clear();
        // Logging out first makes every Facebook test start logged out, whatever an earlier test
        // left behind.
        LoginManager.getInstance().logOut();
        launcher = LauncherStartTest.startLauncher();
        // The cast gives access to the excutor's instance methods. The excutor is fetched only
        // after the launcher has been built.
        excutor = (RaltatecExcutor) RaltatecExcutor.getRaltatecExcutor();
    }

    // Takes the next activity the launcher started for a result and checks its request code and
    // target class. Each call consumes one entry, so a second call for the same start finds null
    // and fails the first assertion.
    private Intent nextStartedForResult(int requestCode, Class<? extends Activity> target) {
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(target.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    // ---- RaltatecExcutor ----

    @Test
    public void loginAndAutomaticLoginOpenTheSdkWelcomeScreen() {
        // The request code reaches the welcome screen twice, as the code for the result and as an
        // extra: 1 for a plain login, 16 for an automatic login.
        excutor.openRaltatecLogin("");
        assertEquals(1, nextStartedForResult(1, RaltatecWelcomeActivity.class).getIntExtra("id.co.raltatec.android.sdk.requestCode", 0));
        excutor.raltatecAutomaticLogin("");
        assertEquals(16, nextStartedForResult(16, RaltatecWelcomeActivity.class).getIntExtra("id.co.raltatec.android.sdk.requestCode", 0));
    }

    @Test
    public void loginResultIsHandedToTheGame() {
        // Builds the result a welcome screen returns. receiveResult delivers it to the launcher,
        // which passes id, username and token to callFromRaltatec in that order, here as 42,
        // player, tok.
        Intent result = new Intent().putExtra("id.co.raltatec.android.sdk.member.id", 42L)
                .putExtra("id.co.raltatec.android.sdk.member.username", "player").putExtra("id.co.raltatec.android.sdk.member.mg_token", "tok");
        excutor.openRaltatecLogin("");
        shadowOf(launcher).receiveResult(nextStartedForResult(1, RaltatecWelcomeActivity.class), Activity.RESULT_OK, result);
        assertEquals(Collections.singletonList("callFromRaltatec [42, player, tok]"), natives);
    }

    /** Logs a new member in on the welcome screen the launcher was asked to start; returns the finished screen. */
    private RaltatecWelcomeActivity loginOnWelcome(Intent asked, String username) {
        // The member is created on the server before logging in, so the submitted password
        // matches. The email is built from the username.
        server.addMember(username, "secret1", username + "@mail.example", null, null);
        // setup() takes the activity through create, start and resume using the intent the
        // launcher sent, so it sees the same request code.
        RaltatecWelcomeActivity welcome = Robolectric.buildActivity(RaltatecWelcomeActivity.class, asked).setup().get();
        click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginMG");
        submitLogin(welcome, username, "secret1");
        // Login finishes asynchronously. Waiting until the activity is finishing ensures its
        // result code and intent are set before the caller reads them.
        await(welcome::isFinishing);
        return welcome;
    }

    @Test
    public void switchAccountHandsTheNewMemberToTheGame() {
        excutor.openRaltatecLogin("");
        Intent asked = nextStartedForResult(1, RaltatecWelcomeActivity.class);
        RaltatecWelcomeActivity first = loginOnWelcome(asked, "ivy");
        shadowOf(launcher).receiveResult(asked, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());

        // switchAccount first shows a confirmation. Pressing OK starts the welcome screen again,
        // this time with request code 4.
        RaltatecAndroidSdk.getInstance(launcher).switchAccount();
        click(dialog(launcher, "ConfirmDialogFragment"), "btnOk");
        asked = nextStartedForResult(4, RaltatecWelcomeActivity.class);
        RaltatecWelcomeActivity second = loginOnWelcome(asked, "jack");
        shadowOf(launcher).receiveResult(asked, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());

        SMember jack = RaltatecAndroidSdk.IntentToMember(shadowOf(second).getResultIntent());
        // Two records are expected: the first login's, then the second's. The expected text is
        // built from the id and token the second screen returned, because they are only known at
        // run time.
        assertEquals(2, natives.size());
        assertEquals("callFromRaltatec [" + jack.getId() + ", jack, " + jack.getToken() + "]", natives.get(1));
    }

    @Test
    public void gameHearsWhenTheAutomaticLoginScreenIsUp() {
        // with two saved accounts the automatic login lets the player choose on the welcome screen
        for (String username : new String[] {"otto", "pia"}) {
            // The login result is never delivered to the launcher in these passes, so no
            // callFromRaltatec record is added.
            excutor.openRaltatecLogin("");
            loginOnWelcome(nextStartedForResult(1, RaltatecWelcomeActivity.class), username);
        }
        RaltatecAndroidSdk.getInstance(launcher).silentLogout();
        excutor.raltatecAutomaticLogin("");
        // Fetching the welcome dialog lets the test go on only once that screen is up. At that
        // point the single expected record is raltatecReady.
        dialog(Robolectric.buildActivity(RaltatecWelcomeActivity.class, nextStartedForResult(16, RaltatecWelcomeActivity.class)).setup().get(), "WelcomeDialogFragment");
        assertEquals(Collections.singletonList("raltatecReady"), natives);
    }

    @Test
    public void purchaseOpensTheTopupForTheProduct() {
        // The product id and the amount reach the topup screen as extras, under request code 13.
        excutor.openRaltatecPurchase("gems_100", 3);
        Intent topup = nextStartedForResult(13, RaltatecTopupActivity.class);
        assertEquals("gems_100", topup.getStringExtra("id.co.raltatec.android.sdk.topup.sku"));
        assertEquals(3, topup.getIntExtra("id.co.raltatec.android.sdk.topup.pointAmount", 0));
    }

    @Test
    public void userCenterOpensOnlyForALoggedInPlayer() {
        // With an empty saved token nothing is started. After the non-empty token-1 is saved, the
        // user center opens.
        SharedPreferencesManager.getInstance(launcher).saveMgToken("");
        excutor.displayUserCenter();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        SharedPreferencesManager.getInstance(launcher).saveMgToken("token-1");
        excutor.displayUserCenter();
        assertEquals(RaltatecUserCenterActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverInfoIsSavedAndReadBackAsServerInformation() {
        // The id is stored through the SDK and read back as a long. HTMLContentLoader returns it
        // joined with the host, giving 7||localhost for id 7.
        excutor.setServerInfo(7);
        assertEquals(7L, RaltatecAndroidSdk.getInstance(launcher).getLastServerInfo().getServerId());
        assertEquals("7||localhost", HTMLContentLoader.getServerInformation("game"));
    }

    @Test
    public void eventCallsReachTheAnalyticsChannelsAndBadNumbersReachTheGame() {
        // The count is taken relative to the current size because eventNames is shared and may
        // already hold entries from earlier tests. Each of the six calls below adds one name.
        int logged = AppEventsLogger.eventNames.size();
        excutor.onMissionStart("p1", "m1");
        excutor.onMissionComplete("p1", "m1", "1", "12.5", "gold", "50");
        excutor.onTopup("5", "10000", "IDR");
        excutor.onCashOut("10000", "100");
        excutor.onClaimBonus("gold", "50", "gem", "2");
        excutor.onNavigate("shop");
        assertEquals(logged + 6, AppEventsLogger.eventNames.size());
        // Numeric arguments arrive as strings and are parsed, so a non-number escapes to the
        // caller as NumberFormatException.
        try {
            excutor.onTopup("five", "10000", "IDR");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void ratingDialogIsShown() {
        SharedPreferencesManager.getInstance(launcher).saveLoginRatingCounter(2); // OPEN_RATING_LOGIN is 2
        excutor.openRatingDialog();
        assertTrue(((DialogFragment) dialog(launcher, "RatingDialogFragment")).getDialog().isShowing());
    }

    @Test(expected = NullPointerException.class)
    public void callsBeforeTheActivityIsSetFail() {
        // With no activity set, the first bridge call throws NullPointerException. The next test's
        // startLauncher sets the activity again.
        RaltatecExcutor.setActivity(null);
        excutor.openRaltatecLogin("");
    }

    // ---- FacebookServiceAndroid ----

    @Test
    public void facebookLoginReportsThePlayerAndLogoutClearsIt() throws Throwable {
        // The login completes within doLogin. The status 0 record is already in the list when it
        // returns.
        FacebookServiceAndroid.doLogin("game");
        assertEquals(Collections.singletonList("onFBLogin 0 " + LoginManager.TEST_USER_ID + " "
                + LoginManager.TEST_USER_NAME + " " + LoginManager.TEST_USER_EMAIL), natives);
        assertTrue(FacebookServiceAndroid.isFacebookLogedIn("game"));
        assertEquals(LoginManager.TEST_USER_ID, FacebookServiceAndroid.getFBId("game"));
        assertTrue(FacebookServiceAndroid.hasGrantedUserFriends("game"));

        // Logout reports status 0 and clears the stored id, so getFBId returns null afterwards.
        FacebookServiceAndroid.doLogout("game");
        assertEquals("onFBLogout 0", natives.get(1));
        assertFalse(FacebookServiceAndroid.isFacebookLogedIn("game"));
        assertNull(FacebookServiceAndroid.getFBId("game"));
    }

    @Test
    public void friendsAndInvitesNeedALogin() throws Throwable {
        // Without a login, both calls report status 1 and no id array.
        FacebookServiceAndroid.getFriendsFromFB("game", true, "", 10);
        FacebookServiceAndroid.showInviteFriendPopup("game", new String[] {"11", "12"});
        assertEquals(Arrays.asList("onFBFriendListReturn 1 null", "onFBFriendInvited 1 null"), natives);

        FacebookServiceAndroid.doLogin("game");
        // Cleared after the login so that only the friend and invite records are compared.
        natives.clear();
        FacebookServiceAndroid.getFriendsFromFB("game", true, "", 10);
        FacebookServiceAndroid.showInviteFriendPopup("game", new String[] {"11", "12"});
        // The selection call reports status 0 with an empty array, recorded as [].
        FacebookServiceAndroid.selectFacebookFriendToInvite("game", false, 10);
        assertEquals(Arrays.asList("onFBFriendListReturn 0 null", "onFBFriendInvited 0 [11, 12]", "onFBFriendInvited 0 []"), natives);
    }

    @Test
    public void loginFromIsKeptPerScope() throws Throwable {
        // The value defaults to 0 and is kept per scope key. Setting 3 for a leaves b at 0.
        assertEquals(0, FacebookServiceAndroid.getFBLoginFrom("a"));
        FacebookServiceAndroid.setFBLoginFrom("a", 3);
        assertEquals(3, FacebookServiceAndroid.getFBLoginFrom("a"));
        assertEquals(0, FacebookServiceAndroid.getFBLoginFrom("b"));
    }

    @Test(expected = NullPointerException.class)
    public void theDelegateFailsWithoutInit() throws Throwable {
        // After init with nulls, even the plain getter throws NullPointerException.
        FacebookServiceAndroid.init(null, null);
        FacebookServiceAndroid.getFBLoginFrom("a");
    }

    // ---- HTMLContentLoader ----

    @Test
    public void bufferIsReadLineByLine() {
        // The buffer is split on newlines and handed out one line per call. After the last line,
        // readNextLine returns null.
        HTMLContentLoader.loadBuffer("first\nsecond");
        assertEquals("first", HTMLContentLoader.readNextLine());
        assertEquals("second", HTMLContentLoader.readNextLine());
        assertNull(HTMLContentLoader.readNextLine());
        assertArrayEquals(new String[] {"a", "b", "c"}, HTMLContentLoader.getComponentFromString("a,b,c", ","));
    }

    @Test
    public void eventsAndNewsAreReadByIdAndLoadedOnlyIfNeeded() {
        // Each line has the form title|url|description. A line's position in the buffer is the id
        // the getters below take.
        HTMLContentLoader.loadBuffer("Sale|http://e/1|Half price\nCup|http://e/2|Weekly cup");
        // These two calls copy the current buffer into the event content and the news content.
        HTMLContentLoader.getEventContentBuffer();
        HTMLContentLoader.getNewsContentBuffer();
        assertEquals("Half price", HTMLContentLoader.getInformDescriptionById("game", 0));
        // The buffer is replaced, but the IfNeed loaders keep content that is already loaded. So
        // events still hold Cup and news still hold Half price.
        HTMLContentLoader.loadBuffer("Other|http://e/3|Other news");
        HTMLContentLoader.loadEventContentBufferIfNeed();
        HTMLContentLoader.loadNewsContentBufferIfNeed();
        assertEquals("Cup", HTMLContentLoader.getEventTitleById("game", 1));
        assertEquals("http://e/2", HTMLContentLoader.getEventUrlById("game", 1));
        assertEquals("Weekly cup", HTMLContentLoader.getEventDescriptionById("game", 1));
        assertEquals("Half price", HTMLContentLoader.getNewsDescriptionById("game", 0));
        // An explicit getNewsContentBuffer reloads news from the current buffer, so id 0 now gives
        // Other news.
        HTMLContentLoader.getNewsContentBuffer();
        assertEquals("Other news", HTMLContentLoader.getNewsDescriptionById("game", 0));
    }

    @Test
    public void htmlContentIsFetchedFromThePlatformAndABadAddressThrows() throws Exception {
        // Fetches a page from the test server. The order number in the query appears in the page
        // text.
        String page = HTMLContentLoader.getHtmlContent(PlatformTestSupport.apiUrl + "/billing/product/thankyou?order=7");
        assertTrue(page, page.contains("Order 7 is waiting for payment."));
        try {
            // The space in the host makes the address invalid as a URI, so URISyntaxException is
            // thrown.
            HTMLContentLoader.getHtmlContent("http://bad address/page");
            fail();
        } catch (URISyntaxException expected) {
        }
    }

    // ---- game web view ----

    @Test
    public void webViewLoadsAPageAndReportsReadyAndErrors() {
        ZYWebView view = new ZYWebView();
        // init places the web view at the given position and size. It stays hidden and shows the
        // waiting title until a page finishes.
        view.init(10, 20, 300, 200);
        WebView webView = view.webView;
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("Tunggu sebentar...", view.titleText);

        // loadUrl marks the view as loading. Calling onPageFinished on the installed client then
        // makes it visible and ready.
        view.loadUrl("http://game.example/news");
        assertEquals("http://game.example/news", shadowOf(webView).getLastLoadedUrl());
        assertTrue(view.loading);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://game.example/news");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(view.ready);

        // The request is passed as null here. The error changes the title to the failure text and
        // keeps the status code, 404.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, null, new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertEquals("Gagal dimuat.", view.titleText);
        assertEquals(404, view.errorCode);
    }

    @Test
    public void webViewGoesBackAndIsDestroyed() {
        ZYWebView view = new ZYWebView();
        view.init(0, 0, 100, 100);
        WebView webView = view.webView;
        // canGoBack is forced true so that the view's goBack reaches the WebView.
        shadowOf(webView).setCanGoBack(true);
        view.goBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // destroy drops the WebView, empties the container and sets the exit title. The final
        // goBack must then not throw.
        view.destroy();
        assertNull(view.webView);
        assertEquals(0, view.container.getChildCount());
        assertEquals("Exit...", view.titleText);
        view.goBack();
    }

    // ---- GCM ----

    @Test
    public void gcmMessageGoesThroughThePushIntentServiceToThePushLibrary() {
        // A GCM receive broadcast carrying a campaign id, a title and the alert text.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm_campaign_id", "c1").putExtra("gcm_title", "Sale").putExtra("gcm_alert", "hi");
        launcher.sendOrderedBroadcast(message, null);
        // Idling the main looper runs the receiver, which starts the push service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(launcher.getApplication()).getNextStartedService();
        assertEquals(app.analytics.PushIntentService.class.getName(), started.getComponent().getClassName());

        // The service works on its own thread, as on a device; wait for it, then for the main thread.
        IntentService service = Robolectric.buildService(app.analytics.PushIntentService.class, started).create().startCommand(0, 1).get();
        // The service handles the intent on its own looper, read from IntentService's
        // mServiceLooper field. Idling that looper runs the work, and idling the main looper then
        // completes the notification.
        shadowOf((android.os.Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert extra becomes the notification's text.
        assertEquals("hi", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
