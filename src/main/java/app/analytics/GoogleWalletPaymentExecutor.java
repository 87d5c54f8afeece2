/*
 * Drives a one-time in-app purchase through BillingHelper as a chain of asynchronous steps. Each
 * step is reported to a PaymentStateListener, and its boolean return decides whether the chain
 * continues. execute creates the helper and starts setup. The setup step then queries inventory,
 * and the inventory step either launches the buy flow or reports an owned purchase. The owner
 * finishes by calling consume or consumePending. The package's listener classes receive the helper
 * callbacks and run the matching inner runnable on one shared instance, and getInstance overwrites
 * that instance's configuration on every call.
 */
package app.analytics;

import android.app.Activity;
import android.content.Intent;

public class GoogleWalletPaymentExecutor {
	private static final String TAG = "GoogleWalletPaymentExecutor";
	private static final int RC_REQUEST = 10001; // request code used to identify the purchase request

	private String publicKey; // public key handed to the billing helper
	private String sku; // item's id
	/**
	 * Passed unchanged to launchPurchaseFlow.
	 */
	private String payload;
	private Activity activity;
	private BillingHelper billingHelper;
	/**
	 * The listener fields below are built once with this instance and reused across every
	 * getInstance call.
	 */
	private static GoogleWalletPaymentExecutor sInstance;

	/**
	 * Package access lets PurchaseFinishedListener report state 2 directly.
	 */
	protected PaymentStateListener paymentListener;

	// listener for when the Setup service has finished connecting to billing service
	private BillingHelper.OnSetupFinishedListener mSetupListener = new SetupFinishedListener(this);

	// listener to be notified when inventory has finished querying
	protected BillingHelper.OnInventoryListener mInventoryListener = new InventoryQueryListener(this);

	// listener for the one-time product purchase flow
	protected BillingHelper.OnPurchaseListener mPurchaseListener = new PurchaseFinishedListener(this);

	// listener that's called after we finish consume a purchase
	protected BillingHelper.OnConsumeFinishedListener mConsumeListener = new ConsumeFinishedListener(this);

	// listener that's called after we finish consuming the pending purchase
	protected BillingHelper.OnConsumeFinishedListener mOnPendingConsumeFinished = new PendingConsumeFinishedListener(this);

	private GoogleWalletPaymentExecutor() {}

	private void init(Activity activity, String publicKey, String sku, String payload, PaymentStateListener stateListener) {
		// Clearing the helper means onActivityResult, consume and consumePending need execute to
		// run again after each getInstance call; the earlier helper is dropped without dispose.
		billingHelper = null;
		this.activity = activity;
		this.publicKey = publicKey;
		this.sku = sku;
		this.payload = payload;

		paymentListener = stateListener;
	}

	public static GoogleWalletPaymentExecutor getInstance(Activity activity, String publicKey, String sku, String payload, PaymentStateListener stateListener) {
		if (sInstance == null) {
			sInstance = new GoogleWalletPaymentExecutor();
		}

		sInstance.init(activity, publicKey, sku, payload, stateListener);
		return sInstance;
	}

	public void dispose() {
		Logger.logInfo(TAG, "GoogleWalletPaymentExecutor::dispose()");

		if (billingHelper != null) {
			billingHelper.dispose();
		}
	}

	public void execute() {
		Logger.logInfo(TAG, "GoogleWalletPaymentExecutor::execute()");

		// A fresh helper for each execute call; its setup result reaches mSetupListener, which
		// starts the state chain.
		billingHelper = new BillingHelper(activity, publicKey);
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(mSetupListener);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns the helper's own answer for this result.
		return billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// Consume a purchased item.
	public void consume(Purchase purchase) {
		Logger.logInfo(TAG, String.format(
				"Consuming purchased item - SKU: %s Order Id: %s Timestamp: %d State: %d",
				purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseState()));
		// Completion reaches ConsumeFinishedListener, which reports state 3 with KErrNone or
		// KErrCompletion.
		billingHelper.consumeAsync(purchase, mConsumeListener);
	}

	// Consume a completed order waiting to be consumed.
	public void consumePending(Purchase purchase) {
		Logger.logInfo(TAG, String.format(
				"Consuming pending purchased item - SKU: %s Order Id: %s Timestamp: %d State: %d",
				purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseState()));
		// Completion reaches PendingConsumeFinishedListener, which also reports state 3 but uses
		// KErrAlreadyExists on success, so the listener can tell the two consumes apart.
		billingHelper.consumeAsync(purchase, mOnPendingConsumeFinished);
	}

	/* ------------------------------------------- */
	/* ||     GOOGLE IN APP BILLING RUNNABLE    || */
	/* ------------------------------------------- */

	/* States passed to the listener: 0 setup, 1 inventory query, 2 pre-consume, 3 consume, 4 pending purchase lookup. */

	public class SetupFinishedRunnable extends BooleanTask {

		public SetupFinishedRunnable(boolean success) {
			super(success);
		}

		@Override
		public void onComplete(boolean success) {
			// Setup is reported as state 0. The inventory query starts only when setup succeeded
			// and the listener returned true; otherwise the chain stops here.
			if (paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 0,
					(success ? SdkErrorCode.KErrNone : SdkErrorCode.KErrNotReady), null)) {
				if (success) {
					billingHelper.queryInventoryAsync(mInventoryListener);
				}
			}
		}
	}

	public class InventoryFinishedRunnable extends BooleanTask {
		private final Inventory inventory;

		public InventoryFinishedRunnable(boolean success, Inventory inventory) {
			super(success);
			this.inventory = inventory;
		}

		@Override
		public void onComplete(boolean success) {
			// State 1 reports the query. On success a state 4 report follows: KErrNotFound with no
			// purchase leads to the buy flow, and KErrAlreadyExists with the owned purchase leads
			// to the pre-consume report.
			if (paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 1,
					(success ? SdkErrorCode.KErrNone : SdkErrorCode.KErrNotReady), null)) {
				if (success) {
					if (inventory == null) {
						// A null inventory is handled like an inventory without the sku.
						Logger.logInfo(TAG, "Inventory is null, no pending items to be consumed.");
						if (paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 4,
								SdkErrorCode.KErrNotFound, null)) {
							// Launch a buy flow to buy an item.
							billingHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseListener, payload);
						}
					} else {
						// Only the configured sku is looked up.
						Purchase purchase = inventory.getPurchase(sku);
						if (paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 4,
								(purchase == null ? SdkErrorCode.KErrNotFound : SdkErrorCode.KErrAlreadyExists), purchase)) {
							if (purchase == null) {
								// Launch a buy flow to buy an item.
								billingHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseListener, payload);
							} else {
								// Consume the purchase for pre-consume.
								Logger.logInfo(TAG, String.format(
										"Pre Consuming purchased item - SKU: %s Order Id: %s Timestamp: %d State: %d",
										purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseState()));
								// Passing true makes state 2 carry KErrAlreadyExists; nothing is
								// consumed here, so consuming is left to consume or
								// consumePending.
								new PreConsumeRunnable(true, purchase).run();
							}
						}
					}
				}
			}
		}
	}

	public class PreConsumeRunnable extends BooleanTask {
		private final Purchase purchase;

		public PreConsumeRunnable(boolean success, Purchase purchase) {
			super(success);
			this.purchase = purchase;
		}

		@Override
		public void onComplete(boolean success) {
			Logger.logInfo(TAG, String.format("PreConsumeRunnable - 1"));

			// The return value is ignored, so the listener cannot stop anything at this point.
			// KErrAlreadyExists marks an owned purchase, while PurchaseFinishedListener uses
			// KErrNone for a new one.
			paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 2,
					(success ? SdkErrorCode.KErrAlreadyExists : SdkErrorCode.KErrCompletion), purchase);
		}
	}

	public class ConsumeFinishedRunnable extends BooleanTask {
		private final Purchase purchase;

		public ConsumeFinishedRunnable(boolean success, Purchase purchase) {
			super(success);
			this.purchase = purchase;
		}

		@Override
		public void onComplete(boolean success) {
			Logger.logInfo(TAG, String.format("ConsumeFinishedRunnable - 1"));

			// Final report for a consume started by consume(); the return value is ignored.
			paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 3,
					(success ? SdkErrorCode.KErrNone : SdkErrorCode.KErrCompletion), purchase);
		}
	}

	public class PendingConsumeFinishedRunnable extends BooleanTask {
		private final Purchase purchase;

		public PendingConsumeFinishedRunnable(boolean success, Purchase purchase) {
			super(success);
			this.purchase = purchase;
		}

		@Override
		public void onComplete(boolean success) {
			// Same state 3 as a normal consume, told apart by KErrAlreadyExists on success.
			paymentListener.onPaymentState(GoogleWalletPaymentExecutor.this, (byte) 3,
					(success ? SdkErrorCode.KErrAlreadyExists : SdkErrorCode.KErrCompletion), purchase);
		}
	}
}
