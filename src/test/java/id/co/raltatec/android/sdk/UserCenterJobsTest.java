/*
 * Drives the user centre, rating dialog, about dialog and Play Games calls under Robolectric the
 * way a game starts them. Each test makes an SDK call, builds the started activity from the
 * recorded intent or looks up the shown dialog fragment by tag, taps views by resource name and
 * checks visibility, text, started intents and request codes. Play Games calls are checked through
 * the collections on Games.halong107 and Games.mangxa81, which are emptied before each test. The
 * GamesSignInManager instance and the cached mIsGpgsSupported flag are nulled both before and
 * after every test. Rating tests decide whether the dialog may open by presetting the saved login
 * counter.
 */
package id.co.raltatec.android.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.analytics.GamesSignInManager;
import app.analytics.PlayerStatsData;
import app.analytics.SdkErrorCode;
import com.google.android.gms.games.Games;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.ui.activity.RaltatecUserCenterActivity;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;
import id.co.raltatec.android.sdk.ui.fragment.UserCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.moe.pushlibrary.PushTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre, rating, about and Play Games, each started as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest extends PlatformTestSupport {

    @Before
    public void resetPlayGames() throws Exception {
        // Called here as well as after each test, so the statics are also cleared at the start of
        // the first test of this class.
        resetStatics();
        Games.halong107.unlocked.clear();
        Games.halong107.steps.clear();
        Games.mangxa81.scores.clear();
    }

    /** The Play Games manager and the cached manifest answer outlive a test. */
    @After
    public void resetStatics() throws Exception {
        setStatic(GamesSignInManager.class, "instance", null);
        setStatic(ManifestData.class, "mIsGpgsSupported", null);
    }

    /**
     * The user centre is started with a plain startActivity. It is built with setup() and then
     * settled, so the drawer is fully open when the test starts tapping.
     */
    private RaltatecUserCenterActivity openUserCenter() {
        RaltatecAndroidSdk.getInstance(game).displayUserCenter();
        Intent intent = shadowOf(game).getNextStartedActivity();
        RaltatecUserCenterActivity center = Robolectric.buildActivity(RaltatecUserCenterActivity.class, intent).setup().get();
        settle(center); // the drawer slides open
        return center;
    }

    /** Runs the drawer's slide animation, which a real screen drives while drawing frames. */
    private static void settle(Activity activity) {
        // 60 steps of 16 ms advance the clock by 960 ms. After each step computeScroll moves the
        // drawer's scroller on, because nothing here draws frames to call it.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view(activity, "drawer_layout").computeScroll();
        }
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ViewUtil.getId(id));
    }

    private static String textOf(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Idling after the click runs work the click posted, such as started activities or shown
     * dialogs, before the caller asserts.
     */
    private static void tap(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userCenterShowsTheMemberAndOpensItsPages() {
        server.addMember("erin", "secret1", "erin@mail.example", null, null);
        await(loginThroughUi("erin", "secret1")::isFinishing);

        RaltatecUserCenterActivity center = openUserCenter();
        UserCenterFragment drawer = (UserCenterFragment) center.getSupportFragmentManager()
                .findFragmentById(ViewUtil.getId("navigation_drawer"));
        assertTrue(drawer.isDrawerOpen());
        assertEquals("erin", textOf(center, "txtWelcomeLabel"));
        assertTrue(textOf(center, "txtUsernameValue").contains("erin"));
        assertNotNull(((ImageView) view(center, "imgProfile")).getDrawable());
        // a verified member: no verify section, top-up history and Play Games offered
        assertEquals(View.GONE, view(center, "llVerifyUserAccount").getVisibility());
        assertEquals(View.VISIBLE, view(center, "btnTopupHistory").getVisibility());
        assertEquals(View.VISIBLE, view(center, "btnSigninGooglePlayGames").getVisibility());

        // Buttons and request codes are paired by index. Each of the three buttons opens
        // RaltatecWelcomeActivity, with 12, 15 and 23 as its requestCode extra.
        String[] pages = {"btnDisplayUserProfile", "btnContactUs", "btnTopupHistory"};
        int[] codes = {12, 15, 23};
        for (int i = 0; i < pages.length; i++) {
            tap(center, pages[i]);
            Intent page = shadowOf(center).getNextStartedActivity();
            assertEquals(RaltatecWelcomeActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(codes[i], page.getIntExtra("id.co.raltatec.android.sdk.requestCode", 0));
        }
        tap(center, "btnAbout");
        DialogFragment about = dialog(center, "AboutDialogFragment");
        // The SDK version text only has to be non-empty; the game version reads "Game version
        // 1.0".
        assertTrue(((TextView) view(about, "txtSdkVersion")).getText().length() > 0);
        assertEquals("Game version 1.0", ((TextView) view(about, "txtGameVersion")).getText().toString());

        // Closing the drawer and letting it slide shut finishes the user centre.
        drawer.closeDrawer();
        settle(center);
        assertTrue(center.isFinishing());
    }

    @Test
    public void profilePageLoadsAgainInARebuiltScreen() {
        server.addMember("ivy", "secret1", "ivy@mail.example", null, null);
        await(loginThroughUi("ivy", "secret1")::isFinishing);
        RaltatecAndroidSdk.getInstance(game).displayUserProfile();
        ActivityController<RaltatecWelcomeActivity> profile = Robolectric.buildActivity(
                RaltatecWelcomeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The profile page is shown as a web view inside WebViewDialogFragment, and its URL
        // contains /member/profile.
        String url = shadowOf((WebView) view(dialog(profile.get(), "WebViewDialogFragment"), "wvTopupOther")).getLastLoadedUrl();
        assertTrue(url.contains("/member/profile"));
        profile.recreate(); // e.g. the dark theme is switched on: the kept dialog gets a new WebView
        // After recreate the retained dialog has a new WebView, which must have loaded the same
        // URL again.
        assertEquals(url, shadowOf((WebView) view(dialog(profile.get(), "WebViewDialogFragment"), "wvTopupOther")).getLastLoadedUrl());
    }

    @Test
    public void guestVerifiesWithFacebookFromTheUserCenter() {
        // Clears any Facebook token left from earlier tests before the guest logs in with Play
        // Now.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        loginWith(11, "btnLoginPlayNow");
        String guest = SharedPreferencesManager.getInstance(game).loadLastUsername();

        RaltatecUserCenterActivity center = openUserCenter();
        // An unverified guest sees the verify section and no top-up history.
        assertEquals(View.VISIBLE, view(center, "llVerifyUserAccount").getVisibility());
        assertEquals(View.GONE, view(center, "btnTopupHistory").getVisibility());
        tap(center, "btnVerifyUserAccount");
        Intent verifyIntent = shadowOf(center).getNextStartedActivity();
        RaltatecWelcomeActivity verify = Robolectric.buildActivity(RaltatecWelcomeActivity.class, verifyIntent).setup().get();
        click(dialog(verify, "VerifyDialogFragment"), "btnVerifyFacebook"); // binds Facebook to the guest
        await(verify::isFinishing);
        // The verify screen's result code and data are handed to the user centre as the system
        // would. The centre then greets the guest by name, and the temporary-guest flag is
        // cleared.
        shadowOf(center).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals(String.format(center.getString(SdkUtils.lblWelcomeFullname), guest), textOf(center, "txtWelcomeLabel"));
        assertFalse(SharedPreferencesManager.getInstance(game).loadIsTemporaryGuest());

        RaltatecAndroidSdk.getInstance(game).silentLogout();
        // After logging out, a Facebook login returns the username of the guest it was bound to.
        assertEquals(guest, loginWith(11, "btnLoginFB").getUsername()); // later Facebook logins give that member
    }

    @Test
    public void playGamesToggleAndAchievementsInTheUserCenter() {
        server.addMember("fred", "secret1", "fred@mail.example", null, null);
        await(loginThroughUi("fred", "secret1")::isFinishing);
        RaltatecUserCenterActivity center = openUserCenter();
        String signIn = center.getString(SdkUtils.lblSigninGPGS);
        assertEquals(signIn, textOf(center, "txtSigninGooglePlayGames"));

        // Each tap toggles Play Games sign-in and swaps the button label between lblSigninGPGS and
        // lblSignoutGPGS. While signed in, the achievements button starts an activity for result
        // with request code 9002.
        tap(center, "btnSigninGooglePlayGames");
        assertEquals(center.getString(SdkUtils.lblSignoutGPGS), textOf(center, "txtSigninGooglePlayGames"));
        tap(center, "btnGPGSAchievement");
        assertEquals(9002, shadowOf(center).getNextStartedActivityForResult().requestCode);

        tap(center, "btnSigninGooglePlayGames");
        assertEquals(signIn, textOf(center, "txtSigninGooglePlayGames"));
        assertFalse(GamesSignInManager.getInstance(center).isSignedIn());
    }

    @Test
    public void playGamesSignInWhileTheGameStillChecksItsToken() {
        server.addMember("jack", "secret1", "jack@mail.example", null, null);
        await(loginThroughUi("jack", "secret1")::isFinishing);
        // A fresh launcher activity replaces the game, so it can be paused, stopped and have its
        // state saved while the user centre is in front.
        ActivityController<Activity> launcher = Robolectric.buildActivity(Activity.class).setup();
        game = launcher.get();
        final List<SdkErrorCode> checked = new ArrayList<>();
        RaltatecUserCenterActivity center;
        // Holding the server's monitor keeps the token check waiting. Inside the block the
        // connecting dialog is still up, and the Play Games sign-in must reuse it without showing
        // a toast.
        synchronized (server) { // the token check waits for the server, its connecting dialog stays up
            RaltatecAndroidSdk.getInstance(game).authenticate((code, message, member) -> checked.add(code));
            center = openUserCenter();
            launcher.pause().stop().saveInstanceState(new Bundle()); // the game is behind the user centre
            int toasts = ShadowToast.shownToastCount();
            tap(center, "btnSigninGooglePlayGames"); // the shared connecting dialog takes the new message
            assertEquals(toasts, ShadowToast.shownToastCount()); // rather than falling back to a toast
        }
        // Once the block is left the server answers, the authenticate callback records a code, and
        // the sign-in has completed, so the label reads lblSignoutGPGS.
        await(() -> !checked.isEmpty());
        assertEquals(center.getString(SdkUtils.lblSignoutGPGS), textOf(center, "txtSigninGooglePlayGames"));
    }

    @Test
    public void withoutAPlayGamesAppIdThereIsNoPlayGames() {
        // Without the APP_ID meta-data both Play Games buttons are hidden. loginGPGS does not sign
        // in and shows an alert dialog instead.
        meta().remove("com.google.android.gms.games.APP_ID");
        server.addMember("gina", "secret1", "gina@mail.example", null, null);
        await(loginThroughUi("gina", "secret1")::isFinishing);
        RaltatecUserCenterActivity center = openUserCenter();
        assertEquals(View.GONE, view(center, "btnSigninGooglePlayGames").getVisibility());
        assertEquals(View.GONE, view(center, "btnGPGSAchievement").getVisibility());

        RaltatecAndroidSdk.getInstance(game).loginGPGS();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GamesSignInManager.getInstance(game).isSignedIn());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playGamesCallsFromTheGame() {
        RaltatecAndroidSdk sdk = RaltatecAndroidSdk.getInstance(game);
        final AtomicReference<PlayerStatsData> stats = new AtomicReference<>();
        // Before sign-in, the stats callback gets nothing and unlocks are not recorded.
        sdk.getPlayerStats(game, stats::set);
        assertNull(stats.get()); // not signed in yet
        sdk.unlockAchievement("first_steps");
        assertTrue(Games.halong107.unlocked.isEmpty());

        sdk.openGPGSAchievements(); // signs in first, then shows the achievements
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9002, shadowOf(game).getNextStartedActivityForResult().requestCode);

        // Once signed in, calls reach the recording collections. onAchieveLevel(15) unlocks
        // achievement_level_10 but not achievement_level_20, and onTopup unlocks achievement_vip.
        sdk.unlockAchievement("first_steps");
        sdk.unlockIncrementalAchievement("collector", 3);
        sdk.setLeaderboard("high_scores", 1200);
        sdk.getPlayerStats(game, stats::set);
        sdk.events().onAchieveLevel(15);
        sdk.events().onTopup(100, 1.5, "USD");
        assertTrue(Games.halong107.unlocked.contains("first_steps"));
        assertTrue(Games.halong107.unlocked.contains("achievement_level_10"));
        assertFalse(Games.halong107.unlocked.contains("achievement_level_20"));
        assertTrue(Games.halong107.unlocked.contains("achievement_vip"));
        assertEquals(Integer.valueOf(3), Games.halong107.steps.get("collector"));
        assertEquals(Long.valueOf(1200), Games.mangxa81.scores.get("high_scores"));
        assertNotNull(stats.get());

        GamesSignInManager.getInstance(game).signOut(); // as the user centre's toggle does
        sdk.loginGPGS(); // a plain sign-in shows no achievements
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GamesSignInManager.getInstance(game).isSignedIn());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void ratingDialogOpensAfterEnoughLoginsAndLeadsToTheStore() {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(game);
        RaltatecAndroidSdk sdk = RaltatecAndroidSdk.getInstance(game);
        // A counter of 1 opens no dialog. At 2, level 0 still opens none, and level 3 does.
        prefs.saveLoginRatingCounter(1); // OPEN_RATING_LOGIN is 2
        sdk.openRatingDialog();
        // Runs any pending show() commit, so the fragment lookup below is not fooled by a queued
        // transaction.
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("RatingDialogFragment"));

        prefs.saveLoginRatingCounter(2);
        sdk.openRatingDialog(0); // OPEN_RATING_LEVEL is 1
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("RatingDialogFragment"));
        sdk.openRatingDialog(3);
        DialogFragment rating = dialog(game, "RatingDialogFragment");
        // Submitting with zero stars starts nothing. With 5 stars it opens the store page for this
        // package and shows msgRatingMessageFinish.
        click(rating, "btnSubmit"); // no stars yet: nothing happens
        assertNull(shadowOf(game).getNextStartedActivity());
        ((RatingBar) view(rating, "ratingBar")).setRating(5);
        click(rating, "btnSubmit");
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getData().toString());
        assertTrue(status(game).startsWith(text(SdkUtils.msgRatingMessageFinish).trim()));

        // commitNow removes the status dialog at once. Once rated, the dialog does not open again
        // even at level 3.
        game.getFragmentManager().beginTransaction().remove(dialog(game, "StatusDialogFragment")).commitNow();
        sdk.openRatingDialog(3); // rated once: never again
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("RatingDialogFragment"));
    }

    @Test
    public void lowRatingGivesOnlyTheSupportMessage() {
        // A counter of 5 is enough for the no-argument openRatingDialog to show the dialog.
        SharedPreferencesManager.getInstance(game).saveLoginRatingCounter(5);
        RaltatecAndroidSdk.getInstance(game).openRatingDialog();
        DialogFragment rating = dialog(game, "RatingDialogFragment");
        ((RatingBar) view(rating, "ratingBar")).setRating(3); // MIN_RATING_FOR_GOOGLE is 4
        // Three stars open no store page but still show the finishing message.
        click(rating, "btnSubmit");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(status(game).startsWith(text(SdkUtils.msgRatingMessageFinish).trim()));
    }

    @Test
    public void cancellingTheRatingResetsTheLoginCounter() {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(game);
        prefs.saveLoginRatingCounter(5);
        RaltatecAndroidSdk.getInstance(game).openRatingDialog();
        // Cancelling sets the saved login counter back to 0 and starts nothing.
        click(dialog(game, "RatingDialogFragment"), "btnCancel");
        assertEquals(0, prefs.loadLoginRatingCounter());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void silentRateOpensTheStoreAndCountsAsRated() {
        RaltatecAndroidSdk sdk = RaltatecAndroidSdk.getInstance(game);
        // Rating without the dialog starts the store with request code 20 and counts as rated, so
        // the dialog stays closed even with a counter of 5.
        sdk.silentRateApps();
        assertEquals(20, shadowOf(game).getNextStartedActivityForResult().requestCode);
        SharedPreferencesManager.getInstance(game).saveLoginRatingCounter(5);
        sdk.openRatingDialog();
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("RatingDialogFragment"));
    }
}
