/*
 * Runs the SDK's account jobs as a game starts them and checks what each hands back. Most tests
 * seed a member on the shared server, open the activity the SDK asked for with startWelcome, and
 * press the dialog buttons in the player's order. They then wait with await until the activity
 * finishes and read the member or server from its result intent. Many tests first run a login
 * whose stored token or saved account a later call depends on, so the steps must stay in the order
 * written. Small helpers find an account row in a grid, send a model through a Parcel, and treat
 * an empty token as absent.
 */
package id.co.raltatec.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.manager.SharedSettingsManager;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SNominal;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the SDK, each started as the game starts it, against the platform-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends PlatformTestSupport {

    @Test
    public void platformLoginReturnsTheMemberToTheGame() {
        server.addMember("carol", "secret1", "carol@mail.example", null, null);
        final List<Constants.UIType> ready = new ArrayList<>();
        // The callback records the UI type fullScreenLogin opens, and the first entry must be the
        // login UI.
        sdk.fullScreenLogin(1, ready::add);
        RaltatecWelcomeActivity welcome = startWelcome();
        DialogFragment start = dialog(welcome, "WelcomeDialogFragment");
        assertEquals(Constants.UIType.LoginUI, ready.get(0));
        // With this call the welcome dialog hides the play-now button.
        assertEquals(View.GONE, view(start, "btnLoginPlayNow").getVisibility());
        click(start, "btnLoginMG");
        DialogFragment login = dialog(welcome, "RaltatecLoginDialogFragment");
        type(login, "edtUsername", "carol");
        type(login, "edtPassword", "secret1");
        click(login, "btnLogin");
        // The login reply arrives off the main thread, so await keeps idling the looper until the
        // activity finishes with its result.
        await(welcome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        SMember member = RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent());
        assertEquals("carol", member.getUsername());
        assertEquals("carol@mail.example", member.getEmail());
        // The server assigns the id and token, so only their presence is checked: a positive id
        // and a non-empty token.
        assertTrue(member.getId() > 0 && member.getToken().length() > 0);
    }

    @Test
    public void savedAccountsCanBePickedAndRemoved() {
        server.addMember("liz", "secret1", "liz@mail.example", null, null);
        server.addMember("mike", "secret1", "mike@mail.example", null, null);
        // Two logins in turn leave both accounts saved on the device, and the account list then
        // shows them.
        await(loginThroughUi("liz", "secret1")::isFinishing);
        await(loginThroughUi("mike", "secret1")::isFinishing);

        RaltatecWelcomeActivity welcome = openLogin();
        click(dialog(welcome, "RaltatecLoginDialogFragment"), "btnAccountList");
        GridView grid = (GridView) view(dialog(welcome, "AccountListDialogFragment"), "gvAccountList");
        // The count is taken before removal, so the assertion below checks that exactly one row
        // went, whatever other saved accounts exist.
        int count = grid.getAdapter().getCount();
        // Both rows are fetched now because the liz row is clicked later, after the adapter has
        // shrunk.
        View liz = row(grid, "liz");
        View mike = row(grid, "mike");
        // Removal asks for confirmation first; only after OK is mike gone from the adapter and
        // from shared settings.
        mike.findViewById(ViewUtil.getId("btnRemoveAccount")).performClick();
        click(dialog(welcome, "ConfirmDialogFragment"), "btnOk");
        assertEquals(count - 1, grid.getAdapter().getCount());
        assertNull(SharedSettingsManager.getInstance(game).getAccountFromUsername("mike"));

        // Picking a saved row logs that account in without typing a password, and the result
        // intent carries liz.
        liz.performClick();
        await(welcome::isFinishing);
        assertEquals("liz", RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent()).getUsername());
    }

    /**
     * Asks the adapter for each row's view in turn and returns the first whose username text
     * equals the name. It throws AssertionError when no row matches, for example for a name
     * already removed.
     */
    private static View row(GridView grid, String username) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a view for row i instead of
            // reusing one.
            View row = grid.getAdapter().getView(i, null, grid);
            if (username.equals(((TextView) row.findViewById(ViewUtil.getId("txtAccountUsername"))).getText().toString())) return row;
        }
        throw new AssertionError("no saved account " + username);
    }

    @Test
    public void registrationLogsTheNewMemberIn() {
        RaltatecWelcomeActivity welcome = openRegistration();
        // The passwords match and the email is well formed, so every client check passes and the
        // server's reply logs the new member in.
        submitRegistration(welcome, "dave_01", "secret22", "secret22", "dave@mail.example");
        await(welcome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertEquals("dave_01", RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent()).getUsername());
    }

    @Test
    public void forgotPasswordAsksTheSecretQuestionThenMailsTheReset() {
        // The last two values give erin the secret-question data the reset checks. The reset below
        // succeeds with 'bandung', so the answer check on this path ignores letter case.
        server.addMember("erin", "secret1", "erin@mail.example", "2", "Bandung");
        RaltatecWelcomeActivity welcome = openLogin();
        click(dialog(welcome, "RaltatecLoginDialogFragment"), "txtForgotPassword");
        DialogFragment forgot = dialog(welcome, "ForgotPasswordDialogFragment");
        type(forgot, "edtForgotPasswordEmail", "erin@mail.example");
        // The first submit sends only the email, and the spinner gets its adapter from the
        // server's reply, hence the wait.
        click(forgot, "btnForgotPasswordSubmit");
        final Spinner questions = (Spinner) view(forgot, "spinnerSecretQuestion");
        await(() -> questions.getAdapter() != null);
        // A question is chosen and answered, then the same submit button sends the second step.
        questions.setSelection(1);
        type(forgot, "edtSecretQuestionAnswer", "bandung");
        click(forgot, "btnForgotPasswordSubmit");
        assertEquals(text(SdkUtils.lblSuccessfulResetPassword), status(welcome));
        // The server's outbox stores each mail as the address, a colon and a space, then the body;
        // only that prefix is checked.
        assertTrue(server.getOutbox().get(0).startsWith("erin@mail.example: "));
    }

    @Test
    public void guestPlaysNowThenVerifiesWithEmailAndPassword() {
        loginWith(11, "btnLoginPlayNow");
        sdk = RaltatecAndroidSdk.getInstance(game);
        assertTrue(sdk.isGuestAccount());

        // verifyGuestAccount returns true here and asks for the verify screen, which startWelcome
        // then opens.
        assertTrue(sdk.verifyGuestAccount());
        RaltatecWelcomeActivity verify = startWelcome();
        click(dialog(verify, "VerifyDialogFragment"), "btnVerifyEmailAndPassword");
        DialogFragment register = dialog(verify, "RegistrationDialogFragment");
        // Unlike submitRegistration, which fills all four fields, only the password, confirmation
        // and email are typed here.
        type(register, "edtRegistrationPassword", "secret33");
        type(register, "edtRegistrationPasswordConf", "secret33");
        type(register, "edtRegistrationEmail", "guest@mail.example");
        click(register, "btnCompleteRegistration");
        await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // After verification the SDK no longer reports a guest account.
        assertFalse(RaltatecAndroidSdk.getInstance(game).isGuestAccount());
    }

    @Test
    public void withoutStorageTheGuestPlaysNowAgainWithItsStoredToken() {
        // Denying the storage permissions that startGame granted makes the first start explain and
        // request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] guests = new String[2];
        // Two rounds of play now with a silent logout between them; equal usernames show the
        // second round reused the guest instead of creating one.
        for (int i = 0; i < 2; i++) {
            sdk.login();
            RaltatecWelcomeActivity welcome = startWelcome();
            if (i == 0) {
                // the first start explains the storage prompt; the player goes on and denies it
                click(dialog(welcome, "StatusDialogFragment"), "btnOk");
                ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
                // The test passes the denial back to the activity by hand, using the request code
                // and permissions the activity asked for.
                welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
            click(dialog(welcome, "WelcomeDialogFragment"), "btnLoginPlayNow");
            await(welcome::isFinishing);
            guests[i] = RaltatecAndroidSdk.IntentToMember(shadowOf(welcome).getResultIntent()).getUsername();
            // silentLogout needs no confirm click, unlike logout further down, so the next round
            // starts at the welcome screen.
            RaltatecAndroidSdk.getInstance(game).silentLogout();
        }
        assertEquals(guests[0], guests[1]);
    }

    @Test
    public void automaticLoginAndTokenAuthenticationUseTheStoredToken() {
        // Without logging the log scan below would pass with nothing to check; the 'params:
        // password' assertion guards that as well.
        Logger.enableLogging(); // as with the SDK's log toggle on
        server.addMember("frank", "secret1", "frank@mail.example", null, null);
        // This login stores frank's token, which automaticLogin and authenticate both use later.
        await(loginThroughUi("frank", "secret1")::isFinishing);

        sdk = RaltatecAndroidSdk.getInstance(game);
        // automaticLogin asks for the welcome activity, which then finishes with no click.
        sdk.automaticLogin(false, null);
        RaltatecWelcomeActivity auto = startWelcome();
        await(auto::isFinishing);
        assertEquals("frank", RaltatecAndroidSdk.IntentToMember(shadowOf(auto).getResultIntent()).getUsername());

        final List<SdkErrorCode> result = new ArrayList<>();
        final List<SMember> members = new ArrayList<>();
        RaltatecAndroidSdk.getInstance(game).authenticate((code, message, member) -> {
            result.add(code);
            members.add(member);
        });
        await(() -> !result.isEmpty());
        assertEquals(SdkErrorCode.KErrNone, result.get(0));
        assertEquals("frank", members.get(0).getUsername());
        // authenticate also shows a welcome toast, whose text is 'Welcome ' followed by the
        // username.
        assertEquals("Welcome frank", ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewUtil.getId("txtToastWelcome"))).getText().toString());
        // the password goes in the request body; neither it nor a token query reaches the log
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged.add(item.msg);
        assertTrue(logged.contains("params: password"));
        for (String line : logged) {
            // Each logged line must hold neither the password value nor 'token=', and the line
            // itself serves as the failure message.
            assertFalse(line, line.contains("secret1") || line.contains("token="));
        }
    }

    @Test
    public void aFreshInstallHasNoLastMemberAndTheModelsComeBackFromAParcel() {
        // On a fresh install loadLastMember returns a member with id 0 rather than null, so
        // getId() can be called.
        assertEquals(0, SharedPreferencesManager.getInstance(game).loadLastMember().getId());
        // Each model is written to a parcel and read back, and one field is compared afterwards.
        SMember member = throughParcel(new SMember(7, "ivy", "Ivy", "t0k", true, "ivy@mail.example", false, "platform", 5, ""));
        assertEquals("ivy@mail.example", member.getEmail());
        assertEquals(5, member.getWalletBalance());
        SAccount account = throughParcel(new SAccount("ivy", "t0k", "Lannoren", 9L, false, false, "platform"));
        assertEquals("t0k", account.getToken());
        SSecretQuestion question = throughParcel(new SSecretQuestion("2", "First pet?"));
        assertEquals("First pet?", question.getSecretQuestion());
        SNominal nominal = throughParcel(new SNominal("n1", "r1", "IDR", 10000, 100, "gold", "gold100", "10.000"));
        assertEquals(10000, nominal.getAmount());
    }

    /**
     * Puts the value in a Bundle, writes the Bundle to a Parcel, rewinds it and reads the Bundle
     * back with the value's own class loader so the Parcelable class can be found. This round trip
     * runs the value's parcel writing and reading.
     */
    private static <T extends Parcelable> T throughParcel(T value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Reading starts where writing ended unless the position is reset to 0 first.
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(value.getClass().getClassLoader());
        parcel.recycle();
        return back.getParcelable("value");
    }

    @Test
    public void automaticLoginWithoutTokenLogsTheOnlySavedAccountIn() {
        server.addMember("nora", "secret1", "nora@mail.example", null, null);
        await(loginThroughUi("nora", "secret1")::isFinishing);
        // After silentLogout nora stays the only saved account and there is no current token, the
        // case automaticLogin must still log in.
        RaltatecAndroidSdk.getInstance(game).silentLogout();

        RaltatecAndroidSdk.getInstance(game).automaticLogin(false, null);
        RaltatecWelcomeActivity auto = startWelcome();
        await(auto::isFinishing);
        assertEquals("nora", RaltatecAndroidSdk.IntentToMember(shadowOf(auto).getResultIntent()).getUsername());
    }

    @Test
    public void updateCheckOffersTheNewClient() {
        // With these values the check shows the update-available message, and OK opens the
        // download URL.
        server.setClientVersion(1000, 0, "https://downloads.example/lannoren.apk");
        final List<SdkErrorCode> result = new ArrayList<>();
        sdk.checkForUpdate((code, info) -> result.add(code));
        DialogFragment confirm = dialog(game, "ConfirmDialogFragment");
        assertEquals(text(SdkUtils.msgUpdateAvailable), ((TextView) view(confirm, "txtLabel")).getText().toString());
        click(confirm, "btnOk");
        assertEquals(SdkErrorCode.KErrNone, result.get(0));
        // OK starts an activity whose data is the URL set above.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("https://downloads.example/lannoren.apk", store.getDataString());

        // Changing the second value to 1000 turns the offer into a required update, and Cancel
        // then reports KErrCancel.
        server.setClientVersion(1000, 1000, "https://downloads.example/lannoren.apk");
        sdk.checkForUpdate((code, info) -> result.add(code));
        game.getFragmentManager().executePendingTransactions();
        confirm = dialog(game, "ConfirmDialogFragment");
        assertEquals(text(SdkUtils.msgUpdateRequired), ((TextView) view(confirm, "txtLabel")).getText().toString());
        click(confirm, "btnCancel");
        assertEquals(SdkErrorCode.KErrCancel, result.get(1));
        // The server is shared by every test in the class, so the versions are reset to keep later
        // update checks from seeing them.
        server.setClientVersion(0, 0, null);
    }

    @Test
    public void serverChoiceAndSetServerInfoAreKept() {
        server.addMember("gina", "secret1", "gina@mail.example", null, null);
        await(loginThroughUi("gina", "secret1")::isFinishing);
        sdk = RaltatecAndroidSdk.getInstance(game);

        sdk.displayServerList();
        RaltatecWelcomeActivity list = startWelcome();
        final DialogFragment servers = dialog(list, "ServerDialogFragment");
        // The recommended layout fills only once the list reply arrives, hence the wait on its
        // child count.
        await(() -> ((ViewGroup) view(servers, "layoutRecommended")).getChildCount() > 0);
        ((ViewGroup) view(servers, "layoutRecommended")).getChildAt(0).performClick();
        await(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The first recommended server has id 102, and it comes back both in the result intent and
        // from getLastServerInfo.
        assertEquals(102, RaltatecAndroidSdk.IntentToServer(shadowOf(list).getResultIntent()).getServerId());
        assertEquals(102, RaltatecAndroidSdk.getInstance(game).getLastServerInfo().getServerId());

        // setServerInfo changes the last server at once and stores its id as the string '101' in
        // shared preferences.
        RaltatecAndroidSdk.getInstance(game).setServerInfo(101);
        assertEquals(101, RaltatecAndroidSdk.getInstance(game).getLastServerInfo().getServerId());
        assertEquals("101", SharedPreferencesManager.getInstance(game).loadLastServerId());
    }

    @Test
    public void serverListCancelledBeforeItsReplyOpensAgain() {
        server.addMember("olga", "secret1", "olga@mail.example", null, null);
        await(loginThroughUi("olga", "secret1")::isFinishing);
        sdk = RaltatecAndroidSdk.getInstance(game);
        synchronized (server) { // the server answers once the player has left the list
            sdk.displayServerList();
            ActivityController<RaltatecWelcomeActivity> first = Robolectric.buildActivity(
                    RaltatecWelcomeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            dialog(first.get(), "ServerDialogFragment").getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancelling the list dialog finishes its activity.
            assertTrue(first.get().isFinishing());
            first.pause().stop().destroy();
        }
        sdk.displayServerList(); // the server answers in turn: the late reply comes first
        RaltatecWelcomeActivity list = startWelcome();
        final DialogFragment servers = dialog(list, "ServerDialogFragment");
        // The test passes if the second list still fills, so the late reply to the destroyed
        // activity did not stop the new one.
        await(() -> ((ViewGroup) view(servers, "layoutRecommended")).getChildCount() > 0);
    }

    @Test
    public void logoutConfirmShownAgainAfterTheGameIsRestoredCanBeCancelled() {
        // A plain activity acts as the game here so its state can be saved and restored.
        ActivityController<Activity> before = Robolectric.buildActivity(Activity.class).setup();
        RaltatecAndroidSdk.getInstance(before.get()).logout(null);
        dialog(before.get(), "ConfirmDialogFragment");
        Bundle state = new Bundle();
        // The saved state carries the confirm dialog, and setup(state) recreates it on the new
        // activity.
        before.pause().stop().saveInstanceState(state).destroy(); // the system closes the game in the background
        Activity after = Robolectric.buildActivity(Activity.class).setup(state).get();
        dialog(after, "ConfirmDialogFragment").getDialog().cancel(); // back
        shadowOf(Looper.getMainLooper()).idle();
        // logout was given a null callback, and cancelling the restored dialog still removes it.
        assertNull(after.getFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
    }

    @Test
    public void logoutAfterConfirmForgetsTheMember() {
        server.addMember("hank", "secret1", "hank@mail.example", null, null);
        await(loginThroughUi("hank", "secret1")::isFinishing);
        sdk = RaltatecAndroidSdk.getInstance(game);
        final List<Boolean> result = new ArrayList<>();
        // The callback receives TRUE after OK in the confirm dialog.
        sdk.logout(result::add);
        click(dialog(game, "ConfirmDialogFragment"), "btnOk");
        assertEquals(Boolean.TRUE, result.get(0));
        // emptyToNull treats an empty stored token as absent, so both a cleared and a removed
        // token pass.
        assertNull(emptyToNull(SharedPreferencesManager.getInstance(game).loadMgToken()));

        await(loginThroughUi("hank", "secret1")::isFinishing);
        // switchAccount also asks for confirmation and clears the token, then starts an activity
        // for result with request code 4.
        RaltatecAndroidSdk.getInstance(game).switchAccount();
        click(dialog(game, "ConfirmDialogFragment"), "btnOk");
        assertNull(emptyToNull(SharedPreferencesManager.getInstance(game).loadMgToken()));
        assertEquals(4, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
