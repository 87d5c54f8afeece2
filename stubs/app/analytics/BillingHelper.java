// Stand-in for the Play in-app billing helper: no Play store here, so a purchase flow ends unpaid (failed) unless a test sets paid.
package app.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Fakes the helper without any store: setup always reports success, a purchase succeeds only when
 * the static paid flag is set, and owned purchases live in a static map that inventory queries
 * copy and consumes remove. Unlike the real helper, the purchase flow starts no activity, so
 * handleActivityResult always returns false. Every listener is called later on the main looper,
 * and a call still queued when dispose runs is dropped.
 */
public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** Unpaid unless a test sets it; no main code sets it. */
    public static boolean paid = false;
    /** Key a test may set to sign paid purchases; without it the signature is empty. */
    public static PrivateKey signingKey;

    /** Purchases made and not yet consumed, kept across helpers as the store would. */
    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingHelper(Activity activity, String publicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final OnInventoryListener listener) {
        final Inventory inv = new Inventory(sOwned);
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnPurchaseListener listener, String payload) {
        BillingResult result = new BillingResult(6, "Purchase not paid.");
        Purchase purchase = null;
        if (paid) {
            try {
                String data = new JSONObject().put("orderId", "order." + UUID.randomUUID())
                        .put("packageName", act.getPackageName()).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
                purchase = new Purchase(data, sign(data));
                sOwned.put(sku, purchase);
                result = new BillingResult(0, "Success");
            } catch (Exception e) {
                result = new BillingResult(6, e.toString());
            }
        }
        final BillingResult fResult = result;
        final Purchase fPurchase = purchase;
        post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(fResult, fPurchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        Purchase owned = sOwned.get(purchase.getSku());
        final boolean ok = owned != null && owned.getPurchaseToken().equals(purchase.getPurchaseToken());
        if (ok) {
            sOwned.remove(purchase.getSku());
        }
        post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, ok ? new BillingResult(0, "Successful consume of sku " + purchase.getSku())
                        : new BillingResult(8, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    /** No flow here waits for an activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    private static String sign(String data) throws Exception {
        if (signingKey == null) {
            return "";
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(signingKey);
        s.update(data.getBytes());
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }
}
