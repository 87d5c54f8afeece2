/*
 * Tests Facebook login and bind, Google+ login and Smart Lock through the SDK's welcome and verify
 * screens. Two Robolectric shadows supply the failures: ShadowCancelledLogin keeps the callback
 * the SDK registers with LoginManager and calls onCancel when a login is asked for, and
 * ShadowNoToken makes TokenProvider throw. Before each test, signedOutEverywhere clears the
 * Facebook token, the Google helper's statics and the Smart Lock singleton, so no sign-in carries
 * over between tests. smartLockOnAnotherScreen registers a Play services package and builds a
 * SmartlockManager whose stored-credential answers the tests collect.
 */
package id.co.raltatec.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import app.analytics.AuthException;
import app.analytics.GoogleLoginHelper;
import app.analytics.SdkErrorCode;
import app.analytics.TokenProvider;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.manager.SmartlockManager;
import id.co.raltatec.android.sdk.core.manager.SmartlockManagerListener;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.moe.pushlibrary.PushTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login and bind, Google+ login and Smart Lock, from the SDK's welcome and verify screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends PlatformTestSupport {

    /** The player closes the Facebook login screen without logging in. */
    @Implements(LoginManager.class)
    public static class ShadowCancelledLogin {
        /**
         * registerCallback sets this field and logInWithReadPermissions reads it, so the SDK must
         * register before it asks for a login or the cancel call meets null.
         */
        private FacebookCallback<LoginResult> callback;

        @Implementation
        public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Implementation
        public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
            // The cancel is reported at once on the calling thread, with no login screen shown.
            callback.onCancel();
        }
    }

    /** Google gives no token for the signed-in account (the failed-login tests share one set of shadows, so one sandbox). */
    @Implements(TokenProvider.class)
    public static class ShadowNoToken {
        @Implementation
        public static String getToken(Context context, String accountName, String scope) throws AuthException {
            // Every token request fails, and the Google button then reports a connection failure.
            throw new AuthException("no token");
        }
    }

    @Before
    public void signedOutEverywhere() throws Exception {
        // Facebook's current access token is held process-wide, so it is cleared for each test.
        AccessToken.setCurrentAccessToken(null);
        // Reflection resets the Google helper's signed-in flag and client and the Smart Lock
        // singleton, which would otherwise keep the previous test's state.
        setStatic(GoogleLoginHelper.class, "signedIn", false);
        setStatic(GoogleLoginHelper.class, "apiClient", null);
        setStatic(SmartlockManager.class, "mInstance", null);
    }

    /**
     * Reads the Facebook token the SDK saved under this preferences file and key, or null when
     * none was saved.
     */
    private static String savedFacebookToken() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("id.co.raltatec.android.social.facebook.shared_prefs", Context.MODE_PRIVATE)
                .getString("id.co.raltatec.android.social.facebook.access_token", null);
    }

    /** Play services new enough for Smart Lock, and its manager on a new screen that keeps the store answers. */
    private static SmartlockManager smartLockOnAnotherScreen(final List<SdkErrorCode> codes, final AtomicReference<Credential> stored) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 8487000;
        // Registering the package lets the SDK's Play services check pass on Robolectric's package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // The manager gets its own FragmentActivity apart from the welcome activity, and its
        // listener records only stored-credential answers.
        return SmartlockManager.getInstance(Robolectric.setupActivity(FragmentActivity.class), new SmartlockManagerListener() {
            public void onCredentialRetrieved(SdkErrorCode code, Credential credential, int requestCode) {
            }

            public void onCredentialStored(SdkErrorCode code, Credential credential) {
                // Each store answer appends its code and replaces the kept credential.
                codes.add(code);
                stored.set(credential);
            }

            public void onCredentialDeleted(SdkErrorCode code, Credential credential) {
            }
        });
    }

    @Test
    public void facebookLoginGivesTheSameMemberAndStoresTheRefreshedToken() {
        // The first Facebook login saves the current access token in the preferences read by
        // savedFacebookToken.
        SMember first = loginWith(11, "btnLoginFB");
        assertEquals("facebook", first.getLoginSource());
        String firstToken = savedFacebookToken();
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), firstToken);

        SMember again = loginWith(11, "btnLoginFB"); // the token is refreshed, not logged in anew
        assertEquals(first.getUsername(), again.getUsername());
        // The saved token changes but still equals the current access token, while the member
        // stays the same.
        assertNotEquals(firstToken, savedFacebookToken());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), savedFacebookToken());
    }

    @Test
    @Config(shadows = {ShadowCancelledLogin.class, ShadowNoToken.class}, instrumentedPackages = "com.facebook.login")
    public void cancelledFacebookLoginIsReported() {
        RaltatecAndroidSdk.getInstance(game).login();
        RaltatecWelcomeActivity welcome = startWelcome();
        click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginFB");
        // The cancelled login ends in the Facebook failure message, and the welcome activity stays
        // open.
        assertEquals(text(SdkUtils.msgFailConnectFb), status(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void facebookAccountOfAnotherMemberCannotBeBound() {
        loginWith(11, "btnLoginFB"); // this Facebook user already has a member
        // Silent logout and a new play-now account give a guest distinct from the Facebook member.
        RaltatecAndroidSdk.getInstance(game).silentLogout();
        RaltatecAndroidSdk.getInstance(game).login();
        RaltatecWelcomeActivity welcome = startWelcome();
        click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginPlayNow");
        click(dialog(welcome, "AccountListDialogFragment"), "btnCreateNewAccount"); // a new guest
        await(welcome::isFinishing);
        assertTrue(RaltatecAndroidSdk.getInstance(game).verifyGuestAccount());
        RaltatecWelcomeActivity verify = startWelcome();
        click(dialog(verify, "VerifyDialogFragment"), "btnVerifyFacebook");
        // The bind is refused by the server's reply, so the wait is for the status dialog rather
        // than for the activity to finish.
        await(() -> verify.getFragmentManager().findFragmentByTag("StatusDialogFragment") != null);
        // The refusal is compared as literal text rather than as a string resource.
        assertEquals("This account is already bound to another member", status(verify));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void googlePlusLoginGivesTheSameMemberEachTime() {
        SMember first = loginWith(15, "btnLoginGplus");
        // A Google login reports 'google' as its login source.
        assertEquals("google", first.getLoginSource());
        RaltatecAndroidSdk.getInstance(game).silentLogout();
        SMember again = loginWith(15, "btnLoginGplus"); // already signed in to Google
        assertEquals(first.getUsername(), again.getUsername());
    }

    @Test
    @Config(shadows = {ShadowCancelledLogin.class, ShadowNoToken.class}, instrumentedPackages = "com.facebook.login")
    public void googlePlusLoginWithoutATokenIsReported() {
        RaltatecAndroidSdk.getInstance(game).login(15);
        RaltatecWelcomeActivity welcome = startWelcome();
        click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginGplus");
        // With getToken failing, the Google button ends in the Google failure message and the
        // activity stays open.
        assertEquals(text(SdkUtils.msgFailConnectGoogle), status(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void automaticLoginUsesTheSmartLockCredential() {
        server.addMember("hana", "secret1", "hana@mail.example", null, null);
        RaltatecWelcomeActivity login = loginThroughUi("hana", "secret1");
        await(login::isFinishing);
        // The token from this platform login is the one Smart Lock stores, so automatic login can
        // use it after the silent logout.
        String token = RaltatecAndroidSdk.IntentToMember(shadowOf(login).getResultIntent()).getToken();
        RaltatecAndroidSdk.getInstance(game).silentLogout();

        final List<SdkErrorCode> codes = new ArrayList<>();
        smartLockOnAnotherScreen(codes, new AtomicReference<>()).storeSmartlockCredential("hana", "Hana", token);
        // Waits until the latest store answer is KErrNone; earlier answers with other codes are
        // tolerated.
        await(() -> !codes.isEmpty() && codes.get(codes.size() - 1) == SdkErrorCode.KErrNone);

        // With no current token, automaticLogin finishes with hana and reports 'smartlock' as the
        // login source.
        RaltatecAndroidSdk.getInstance(game).automaticLogin(false, null);
        RaltatecWelcomeActivity welcome = startWelcome();
        await(welcome::isFinishing);
        SMember member = RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent());
        assertEquals("hana", member.getUsername());
        assertEquals("smartlock", member.getLoginSource());
    }

    @Test
    public void aCredentialStoredBeforeTheClientConnectsIsTheOneSaved() {
        final List<SdkErrorCode> codes = new ArrayList<>();
        final AtomicReference<Credential> stored = new AtomicReference<>();
        // The credential is stored right after the manager is built, before its client has
        // connected.
        smartLockOnAnotherScreen(codes, stored).storeSmartlockCredential(new Credential.Builder("ivy").build());
        await(() -> !codes.isEmpty());
        // Exactly one answer, KErrNone, must arrive; a failed or repeated store before the
        // connection would break this.
        assertEquals(Collections.singletonList(SdkErrorCode.KErrNone), codes); // one answer, once connected
        assertEquals("ivy", stored.get().Thanhhoai387());
    }
}
