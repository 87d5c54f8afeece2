package id.co.raltatec.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.AccountManager;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.manager.SharedSettingsManager;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;
import id.co.raltatec.platform.PlatformServer;
import com.moe.pushlibrary.internal.MoEService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.moe.pushlibrary.PushTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the platform-server stand-in on a free loopback port and points the SDK's API_URL meta-data
 * at it; the game is a plain activity that calls RaltatecAndroidSdk as a game does.
 */
public abstract class PlatformTestSupport {
    protected static PlatformServer server;
    public static String apiUrl;
    protected Activity game;
    protected RaltatecAndroidSdk sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlatformServer("1001", "local-app-secret");
        apiUrl = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        // the SDK keeps singletons bound to the previous test's application
        for (Class<?> c : new Class<?>[]{RaltatecAndroidSdk.class, AccountManager.class, SharedPreferencesManager.class,
                SharedSettingsManager.class, MgSdkOkHttp3RequestFactory.class}) {
            setStatic(c, "mInstance", null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        hostSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = RaltatecAndroidSdk.getInstance(game);
    }

    /** Points the SDK's API_URL at the stand-in; the SDK's analytics hand events to the push library's service, as on a device. */
    public static void hostSdk() {
        setApiUrl(apiUrl);
        MoEService push = Robolectric.buildService(MoEService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MoEService.class), push.onBind(null));
    }

    protected static void setApiUrl(String url) {
        meta().putString("id.co.raltatec.android.sdk.API_URL", url);
    }

    /** The manifest meta-data the SDK reads its settings from. */
    protected static Bundle meta() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    /** Idles the main looper until the condition holds (replies arrive on OkHttp threads). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the game's last SDK call asked for, as the system would. */
    protected RaltatecWelcomeActivity startWelcome() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(RaltatecWelcomeActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(final Activity activity, final String tag) {
        await(() -> {
            activity.getFragmentManager().executePendingTransactions();
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static View view(DialogFragment dialog, String id) {
        return dialog.getView().findViewById(ViewUtil.getId(id));
    }

    protected static void type(DialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    protected static void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String status(Activity activity) {
        return ((TextView) view(dialog(activity, "StatusDialogFragment"), "txtLabel")).getText().toString();
    }

    protected static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    /** Opens the platform login dialog from the welcome screen, as the player does. */
    protected RaltatecWelcomeActivity openLogin() {
        sdk.login();
        RaltatecWelcomeActivity welcome = startWelcome();
        click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginMG");
        return welcome;
    }

    /** Opens the registration dialog from the login screen, as the player does. */
    protected RaltatecWelcomeActivity openRegistration() {
        RaltatecWelcomeActivity welcome = openLogin();
        click(dialog(welcome, "RaltatecLoginDialogFragment"), "btnLoginRegister");
        return welcome;
    }

    /** Fills in the open registration dialog and submits it. */
    protected static void submitRegistration(Activity welcome, String username, String password, String passwordConf, String email) {
        DialogFragment register = dialog(welcome, "RegistrationDialogFragment");
        type(register, "edtRegistrationUsername", username);
        type(register, "edtRegistrationPassword", password);
        type(register, "edtRegistrationPasswordConf", passwordConf);
        type(register, "edtRegistrationEmail", email);
        click(register, "btnCompleteRegistration");
    }

    /** Platform login through the welcome and login dialogs; returns the finished welcome activity. */
    protected RaltatecWelcomeActivity loginThroughUi(String username, String password) {
        RaltatecWelcomeActivity welcome = openLogin();
        submitLogin(welcome, username, password);
        return welcome;
    }

    /** Fills in the open login dialog and submits it. */
    protected static void submitLogin(Activity welcome, String username, String password) {
        DialogFragment login = dialog(welcome, "RaltatecLoginDialogFragment");
        type(login, "edtUsername", username);
        type(login, "edtPassword", password);
        click(login, "btnLogin");
    }

    /** Logs in with the welcome screen's button and returns the member handed to the game. */
    protected SMember loginWith(int flags, String button) {
        RaltatecAndroidSdk.getInstance(game).login(flags);
        RaltatecWelcomeActivity welcome = startWelcome();
        click(dialog(welcome, "WelcomeDialogFragment"), button);
        await(welcome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        return RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent());
    }
}
