package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.openRaltatecPurchase; opens the SDK's top-up for the product on the
 * UI thread. The game passes no player level, so none is sent.
 */
public class PurchaseRunnable implements Runnable {
    private final int count;
    private final String productId;

    public PurchaseRunnable(final RaltatecExcutor excutor, final int count, final String productId) {
        super();
        this.count = count;
        this.productId = productId;
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).purchase(0, this.productId, this.count);
    }
}
