/*
 * Drives the SDK's top-up and cash-out flows under Robolectric the way a game calls them. The
 * game's purchase or openCashOut call either records a started top-up activity, which the test
 * builds from that intent, or shows a dialog on the game. The test then clicks through the dialog
 * fragments and checks the status text, the result code and the result extras. Before each test a
 * fresh licence key is written into the manifest meta-data, BillingHelper gets the matching
 * private key, and cached statics are cleared. member logs in a newly numbered member, and
 * BillingHelper.paid decides whether a Play payment goes through.
 */
package id.co.raltatec.android.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.CashOutManager;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.model.SOperator;
import id.co.raltatec.android.sdk.ui.activity.RaltatecTopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.BillingHelper;
import app.analytics.SdkErrorCode;

import static com.moe.pushlibrary.PushTestSupport.getStatic;
import static com.moe.pushlibrary.PushTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Top-up and cash-out, started as the game starts them, against the platform-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopupJobsTest extends PlatformTestSupport {
    /**
     * Prefix of the intent extra keys that the tests read from started and result intents, e.g.
     * EXTRA + "sku".
     */
    private static final String EXTRA = "id.co.raltatec.android.sdk.topup.";
    /**
     * Static and filled only on the first setUpPlay, so one RSA pair serves every test in the run;
     * its public half is reinstalled into the meta-data before each test.
     */
    private static KeyPair playKey;
    /**
     * Static because JUnit makes a new instance per test, so names stay unique across tests: the
     * first member call registers buyer1, the next buyer2. channelsRefusedByTheServerEndTheTopup
     * rebuilds the latest name from it.
     */
    private static int members;
    /**
     * One-element array so the anonymous listener can store the last cash-out result for the tests
     * to read; null means no finish has been reported since it was last cleared.
     */
    private final SdkErrorCode[] cashOut = new SdkErrorCode[1];
    /**
     * Ignores operator submissions and records only the code passed to onCashOutFinished.
     */
    private final CashOutManager.CashOutListener cashOutListener = new CashOutManager.CashOutListener() {
        public void onCashOutOperatorSubmit(String code, String phone, String opId, String opName, long nominalId, String sku) {
        }

        public void onCashOutFinished(SdkErrorCode errorCode, String reason) {
            cashOut[0] = errorCode;
        }
    };

    /**
     * The public key is stored Base64-encoded without line breaks, the form the licence-key
     * meta-data entry is read in.
     */
    @Before
    public void setUpPlay() throws Exception {
        if (playKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            playKey = generator.generateKeyPair();
        }
        meta().putString("id.co.raltatec.android.sdk.google.plus.LICENSE_KEY",
                Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP));
        // Nulling these cached statics makes values from an earlier test, such as an older licence
        // key or manager, not carry over.
        setStatic(ManifestData.class, "mGplusLicenseKey", null);
        setStatic(CashOutManager.class, "mInstance", null);
        // Purchases are signed with the private half of the key installed above, so they pass
        // verification; the next line empties the owned-items map left by earlier tests.
        BillingHelper.signingKey = playKey.getPrivate();
        ((Map<?, ?>) getStatic(BillingHelper.class, "sOwned")).clear();
    }

    /**
     * Resets paid after every test, because several tests set it and a leftover true would make
     * the next test's Play payment succeed.
     */
    @After
    public void unpaid() {
        BillingHelper.paid = false;
    }

    @Test
    public void purchaseOverloadsHandTheirArgumentsOn() {
        // The two-argument overload passes only the SKU; the three-argument String overload adds
        // otherParam and, as the last assert checks, no description extra.
        RaltatecAndroidSdk.getInstance(game).purchase(5, "gems_60");
        assertEquals("gems_60", shadowOf(game).getNextStartedActivity().getStringExtra(EXTRA + "sku"));
        RaltatecAndroidSdk.getInstance(game).purchase(5, "gems_60", "hero=7");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("gems_60", intent.getStringExtra(EXTRA + "sku"));
        assertEquals("hero=7", intent.getStringExtra(EXTRA + "otherParam"));
        assertFalse(intent.hasExtra(EXTRA + "description"));
    }

    @Test
    public void googlePlayPurchaseEndsUnpaid() {
        member(true);
        RaltatecTopupActivity topup = purchase(5, null, 0); // below level 10 Google Play is the only channel
        // Without a SKU the denomination dialog opens, and its two rates come from the server, so
        // the grid is polled until both are loaded.
        GridView rates = (GridView) view(dialog(topup, "TopupDenominationDialogFragment"), "gvNominal");
        await(() -> rates.getCount() == 2);
        // paid is false here, so the Play payment for the first rate is not made, and the top-up
        // ends with msgNoTopupOptions and RESULT_CANCELED.
        rates.performItemClick(null, 0, 0);
        assertEquals(text(SdkUtils.msgNoTopupOptions), status(topup));
        click(dialog(topup, "StatusDialogFragment"), "btnOk");
        assertTrue(topup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(topup).getResultCode());
    }

    @Test
    public void paidPurchaseIsToppedUpAndHandedToTheGame() {
        member(true);
        // A confirmed purchase returns RESULT_OK with the SKU, 15000 points and 60 in-game units,
        // and leaves no gateway transaction id stored for the SKU.
        RaltatecTopupActivity topup = buyGems();
        Intent data = shadowOf(topup).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(topup).getResultCode());
        assertEquals("gems_60", data.getStringExtra(EXTRA + "sku"));
        assertEquals(15000, data.getIntExtra(EXTRA + "pointAmount", 0));
        assertEquals(60, data.getIntExtra(EXTRA + "inGameValue", 0));
        assertEquals(null, SharedPreferencesManager.getInstance(game).loadLastGWTxnId("gems_60"));
    }

    @Test
    public void purchaseNotSignedByPlayIsNotToppedUp() throws Exception {
        member(true);
        // A key pair unrelated to the licence key, so the purchase signature fails to verify and
        // ends with msgTransVerifyFail, with nothing stored for gems_300.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        BillingHelper.signingKey = generator.generateKeyPair().getPrivate();
        BillingHelper.paid = true;
        RaltatecTopupActivity topup = purchase(5, "gems_300", 69000);
        assertEquals(text(SdkUtils.msgTransVerifyFail), status(topup));
        assertEquals(null, SharedPreferencesManager.getInstance(game).loadLastGWTxnId("gems_300"));
    }

    @Test
    public void paymentUnconfirmedByTheServerIsResumedNextTime() throws Exception {
        member(true);
        BillingHelper.paid = true;
        // First purchase: Play pays, but the server confirmation is made to fail, so the payment
        // stays pending for the second purchase below to resume.
        RaltatecAndroidSdk.getInstance(game).purchase(5, "gems_60", 15000);
        // started without idling, so the replies below are taken one task at a time
        RaltatecTopupActivity first = Robolectric.buildActivity(RaltatecTopupActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).create().start().resume().get();
        // the Play payment goes through, but its confirmation cannot reach the server
        runUntil(() -> field(first, "mToWalletTxnId") != null);
        // Once the Play step has set mToWalletTxnId, the API URL is pointed at a local port where
        // nothing listens, so the confirmation request fails with
        // msgFailedToConnectPleaseTryAgain.
        setApiUrl("http://127.0.0.1:1/v1");
        assertEquals(text(SdkUtils.msgFailedToConnectPleaseTryAgain), status(first));
        setApiUrl(apiUrl);
        BillingHelper.paid = false;
        // paid is now false, so this SKU can only end RESULT_OK with 60 units by completing the
        // payment left unconfirmed above.
        RaltatecTopupActivity second = purchase(5, "gems_60", 15000);
        click(dialog(second, "TopupDialogFragment"), "btnCancel");
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals(60, shadowOf(second).getResultIntent().getIntExtra(EXTRA + "inGameValue", 0));
    }

    @Test
    public void webChannelEndsOnItsThankYouPage() throws Exception {
        member(true);
        // At level 12 the payment-channel dialog is shown instead of the Play-only flow, and it
        // lists two channels.
        RaltatecTopupActivity topup = purchase(12, null, 0);
        ViewGroup channels = (ViewGroup) view(dialog(topup, "PaymentChannelsDialogFragment"), "llSupportedChannel");
        assertEquals(2, channels.getChildCount());
        ImageView icon = (ImageView) channels.getChildAt(0).findViewById(ViewUtil.getId("imgPaymentChannel"));
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth()); // fetched from the server
        // The second channel's button opens a web view holding the order page.
        channels.getChildAt(1).findViewById(ViewUtil.getId("btnPaymentChannel")).performClick();
        WebView page = (WebView) view(dialog(topup, "WebViewDialogFragment"), "wvTopupOther");
        // Takes the first href of the page the web view loaded; the client returns false for it,
        // so the WebView itself loads the order.
        String order = find(get(shadowOf(page).getLastLoadedUrl()), "href=\"([^\"]*)\"");
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, order));
        // The order page carries the thank-you URL after url=; the client intercepts it (returns
        // true), shows msgTopupThankyou and ends the top-up with RESULT_OK.
        String thankYou = find(get(order), "url=([^\"]*)\"");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, thankYou));
        assertEquals(text(SdkUtils.msgTopupThankyou), status(topup));
        click(dialog(topup, "StatusDialogFragment"), "btnOk");
        assertTrue(topup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(topup).getResultCode());
    }

    @Test
    public void cashOutLooksUpTheOperatorAndPaysOut() {
        member(true);
        // Buys 60 gems first so the member has a balance to cash out from.
        buyGems();
        RaltatecAndroidSdk.getInstance(game).openCashOut(game, cashOutListener);
        DialogFragment form = dialog(game, "CashOutDialogFragment");
        Spinner codes = (Spinner) view(form, "spinnerCountryCode");
        assertEquals("+62", codes.getItemAtPosition(0));
        assertEquals("+86", codes.getItemAtPosition(1));
        type(form, "edtEnterPhoneNumber", "81234567");
        // The first submit looks up the operators for the phone number, filling the operator
        // spinner with two entries; the second submit pays out the default amount.
        click(form, "btnCashOutSubmit");
        Spinner operators = (Spinner) view(form, "spinnerOperatorChoice");
        await(() -> operators.getCount() == 2);
        click(form, "btnCashOutSubmit");
        await(() -> cashOut[0] != null);
        assertEquals(SdkErrorCode.KErrNone, cashOut[0]);
        assertEquals(text(SdkUtils.msgTopupThankyou), status(game));
        click(dialog(game, "StatusDialogFragment"), "btnOk");
        // the 50000 nominal costs more than the 20 gems left: the server refuses it
        cashOut[0] = null;
        ((Spinner) view(form, "spinnerAmountChoice")).setSelection(1);
        // After the first payout, the second nominal is refused with the server's own message, and
        // the listener gets KErrGeneral.
        click(form, "btnCashOutSubmit");
        await(() -> cashOut[0] != null);
        assertEquals(SdkErrorCode.KErrGeneral, cashOut[0]);
        assertEquals("Not enough balance", status(game));
    }

    @Test
    public void operatorWithoutAmountsCashesNothingOut() {
        member(true);
        RaltatecAndroidSdk.getInstance(game).openCashOut(game, cashOutListener);
        DialogFragment form = dialog(game, "CashOutDialogFragment");
        type(form, "edtEnterPhoneNumber", "81234567");
        click(form, "btnCashOutSubmit");
        Spinner operators = (Spinner) view(form, "spinnerOperatorChoice");
        await(() -> operators.getCount() == 2);
        ((SOperator) operators.getItemAtPosition(1)).setNominals(new ArrayList<>()); // XL offers no amounts
        operators.setSelection(1);
        // Idling lets the spinner's selection reach the form before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        // With no amounts the form shows msgNoTopupOptions and never calls the listener, so
        // cashOut[0] stays null.
        click(form, "btnCashOutSubmit");
        assertEquals(text(SdkUtils.msgNoTopupOptions), status(game));
        assertEquals(null, cashOut[0]);
    }

    @Test
    public void withoutTokenOrServerNeitherTopupNorCashOutOpens() {
        // No member is logged in yet, so both entry points report msgInvalidToken.
        assertEquals(text(SdkUtils.msgInvalidToken), status(purchase(5, null, 0)));
        RaltatecAndroidSdk.getInstance(game).openCashOut(game, cashOutListener);
        assertEquals(text(SdkUtils.msgInvalidToken), status(game));
        click(dialog(game, "StatusDialogFragment"), "btnOk");
        member(false);
        // A member logged in without setServerInfo gets msgServerNotSelected from both entry
        // points.
        assertEquals(text(SdkUtils.msgServerNotSelected), status(purchase(5, null, 0)));
        RaltatecAndroidSdk.getInstance(game).openCashOut(game, cashOutListener);
        assertEquals(text(SdkUtils.msgServerNotSelected), status(game));
    }

    @Test
    public void channelsRefusedByTheServerEndTheTopup() {
        member(true);
        // The server expires the token of the member just logged in, so the channel request is
        // refused and the top-up finishes with msgNoTopupOptions.
        server.expireTokens("buyer" + members);
        RaltatecTopupActivity topup = purchase(5, null, 0);
        assertEquals(text(SdkUtils.msgNoTopupOptions), status(topup));
        click(dialog(topup, "StatusDialogFragment"), "btnOk");
        assertTrue(topup.isFinishing());
    }

    @Test
    public void guestIsSentToVerificationFirst() {
        // Every %1$s takes the member name, giving an address built from the name alone.
        member(true, "%1$s@%1$s.com"); // the e-mail a play-now guest is registered with
        RaltatecTopupActivity topup = purchase(5, null, 0);
        IntentForResult verify = shadowOf(topup).getNextStartedActivityForResult();
        // A guest's top-up first starts verification under request code 9 in update-credentials
        // mode; a RESULT_OK reply then opens the denomination dialog.
        assertEquals(9, verify.requestCode);
        assertTrue(verify.intent.getBooleanExtra("id.co.raltatec.android.sdk.registration.updateCredentialsMode", false));
        shadowOf(topup).receiveResult(verify.intent, Activity.RESULT_OK, null);
        dialog(topup, "TopupDenominationDialogFragment");

        RaltatecAndroidSdk.getInstance(game).openCashOut(game, cashOutListener);
        verify = shadowOf(game).getNextStartedActivityForResult();
        // Cash-out asks for verification under request code 22 on the game. Since the game is a
        // plain activity, the result goes to the SDK's onActivityResult, and a cancel reaches the
        // listener as KErrCancel.
        assertEquals(22, verify.requestCode);
        RaltatecAndroidSdk.getInstance(game).onActivityResult(22, Activity.RESULT_CANCELED, null);
        assertEquals(SdkErrorCode.KErrCancel, cashOut[0]);
    }

    /** Logs a new member in through the SDK's login screen and, if asked, picks game server 101 as the game does. */
    private void member(boolean withServer) {
        // Uses the default e-mail pattern, in which %s takes the member name.
        member(withServer, "%s@mail.example");
    }

    private void member(boolean withServer, String email) {
        // Pre-increment, so the first call gives buyer1.
        String name = "buyer" + (++members);
        server.addMember(name, "secret1", String.format(email, name), null, null);
        // The SDK instance is created before the login screen is driven.
        RaltatecAndroidSdk.getInstance(game);
        await(loginThroughUi(name, "secret1")::isFinishing);
        // Empties the game's record of result-starts, so the next getNextStartedActivityForResult
        // sees only what the test itself starts.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // drop the login screen's start
        }
        // Only with a server chosen will purchase and openCashOut get past msgServerNotSelected.
        if (withServer) RaltatecAndroidSdk.getInstance(game).setServerInfo(101);
    }

    /** The game's purchase call; returns the top-up screen it asked for under request code 13. */
    private RaltatecTopupActivity purchase(int level, String sku, int amount) {
        // setup() runs the activity through its create, start, resume and visible steps, so its
        // first dialog is up on return.
        RaltatecAndroidSdk.getInstance(game).purchase(level, sku, amount);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        return Robolectric.buildActivity(RaltatecTopupActivity.class, started.intent).setup().get();
    }

    /** A paid Play purchase of 60 gems, closed on its success dialog. */
    private RaltatecTopupActivity buyGems() {
        // paid is set only around this purchase. The success screen is TopupDialogFragment, closed
        // with btnCancel, after which the activity must be finishing.
        BillingHelper.paid = true;
        RaltatecTopupActivity topup = purchase(5, "gems_60", 15000);
        click(dialog(topup, "TopupDialogFragment"), "btnCancel");
        assertTrue(topup.isFinishing());
        BillingHelper.paid = false;
        return topup;
    }

    /** Runs main-looper tasks one at a time until the condition holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
    }

    /**
     * getDeclaredField searches only the runtime class itself, so the field must be declared on
     * that class, not on a superclass.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * The delimiter "\\A" matches only at the start of input, so next() returns the whole body; an
     * empty body makes next() throw NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns the first capture group of the first match. The assertion message is the whole page,
     * so a missing match shows what was fetched.
     */
    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
