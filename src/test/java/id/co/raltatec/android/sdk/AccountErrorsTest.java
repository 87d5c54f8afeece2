/*
 * Drives the SDK's welcome, login and registration dialogs with bad input and checks the message
 * each refusal shows in the status dialog, plus that the welcome activity stays open. Each test
 * seeds the shared server with a member where it needs one, then steps through the dialogs in the
 * order a player would. The last test checks that authenticate reports access denied in two cases:
 * the server has expired the stored token, or a second server on another port never issued it. The
 * private authenticate helper turns the SDK's callback into a return value.
 */
package id.co.raltatec.android.sdk;

import android.app.DialogFragment;

import app.analytics.SdkErrorCode;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;
import id.co.raltatec.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Wrong input on the account jobs: what the server refuses and what the player is told. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest extends PlatformTestSupport {

    @Test
    public void wrongPasswordAndBlankFieldsAreRefused() {
        // The member exists, so the refusal below can only come from the wrong password, not from
        // an unknown name.
        server.addMember("ivan", "secret1", "ivan@mail.example", null, null);
        RaltatecWelcomeActivity welcome = loginThroughUi("ivan", "wrong-password");
        assertEquals(text(SdkUtils.msgWrongUsernameOrPassword), status(welcome));
        // Staying unfinished shows the player is kept on the login screen after the refusal.
        assertFalse(welcome.isFinishing());

        DialogFragment login = dialog(welcome, "RaltatecLoginDialogFragment");
        // Only the password is cleared and the username stays filled, so a single empty field must
        // be enough to trigger the blank-field check.
        type(login, "edtPassword", "");
        // The old status dialog is removed and committed at once; otherwise status() could find it
        // and read the previous message instead of the new one.
        welcome.getFragmentManager().beginTransaction().remove(dialog(welcome, "StatusDialogFragment")).commitNow();
        click(login, "btnLogin");
        assertEquals(text(SdkUtils.msgBlankUsernamePassword), status(welcome));
    }

    @Test
    public void takenNameIsRefusedAtRegistration() {
        server.addMember("judy", "secret1", "judy@mail.example", null, null);
        RaltatecWelcomeActivity welcome = openRegistration();
        // The password and email are fresh, so only the taken username can cause the refusal.
        submitRegistration(welcome, "judy", "secret22", "secret22", "other@mail.example");
        assertEquals(text(SdkUtils.lblUsernameAlreadyExist), status(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void registrationWantsEveryFieldAValidEmailAndMatchingPasswords() {
        RaltatecWelcomeActivity welcome = openRegistration();
        // These three submissions fix the order of the checks: with an empty email and mismatched
        // passwords the missing-field message wins, then the malformed email, then the mismatch.
        submitRegistration(welcome, "nina", "secret22", "secret23", "");
        assertEquals(text(SdkUtils.lblAllFieldsRequired), status(welcome));
        // Closing the status dialog before resubmitting keeps the next status() from reading the
        // previous message.
        click(dialog(welcome, "StatusDialogFragment"), "btnOk");
        submitRegistration(welcome, "nina", "secret22", "secret23", "nina-at-mail.example");
        assertEquals(text(SdkUtils.lblEmailIsNotValid), status(welcome));
        click(dialog(welcome, "StatusDialogFragment"), "btnOk");
        submitRegistration(welcome, "nina", "secret22", "secret23", "nina@mail.example");
        assertEquals(text(SdkUtils.lblPasswordDoNotMatch), status(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void expiredAndUnknownTokensAreDenied() throws Exception {
        server.addMember("kate", "secret1", "kate@mail.example", null, null);
        await(loginThroughUi("kate", "secret1")::isFinishing);
        // Only the server expires the token; the device keeps sending the token it stored, so the
        // denial must come from the server.
        server.expireTokens("kate");
        assertEquals(SdkErrorCode.KErrAccessDenied, authenticate());

        // a platform that never issued the stored token
        PlatformServer other = new PlatformServer("1001", "local-app-secret");
        // start(0) returns the URL of a server on a free port, and writing it into the API_URL
        // meta-data sends the next request there.
        setApiUrl(other.start(0));
        try {
            assertEquals(SdkErrorCode.KErrAccessDenied, authenticate());
        } finally {
            // The finally block stops the second server even if the assertion fails; hostSdk in
            // startGame rewrites API_URL before the next test.
            other.stop();
        }
    }

    /**
     * Calls authenticate and idles the main looper through await until the callback has added a
     * code, then returns the first code.
     */
    private SdkErrorCode authenticate() {
        final List<SdkErrorCode> result = new ArrayList<>();
        RaltatecAndroidSdk.getInstance(game).authenticate((code, message, member) -> result.add(code));
        await(() -> !result.isEmpty());
        return result.get(0);
    }
}
