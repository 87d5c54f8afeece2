/*
 * Runs the in-app topup flow: after checking for an authentication token and a previously chosen
 * game server, it fetches the supported payment channels, downloads any missing channel icons,
 * then lets the user pick a channel and a denomination, or jumps straight to the SKU and point
 * amount passed in the Intent. Every server request is an OkHttp call whose listener forwards to
 * OnComplete with a task number, and OnComplete dispatches on that number to the channel, icon,
 * rate, topup-init and confirmation handlers. A Google Play purchase runs init request,
 * GoogleWalletPaymentExecutor purchase, validation in the payment-state listener, express topup
 * request, then consume. The wallet transaction id and purchase token are stored per SKU in
 * between, so an interrupted purchase is resumed rather than repeated. mSelectedTopup,
 * mToWalletTxnId and mPendingGooglePurchase carry state from one step to the next, so each must be
 * set before the step that reads it.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSupportedChannel;
import id.co.raltatec.android.sdk.core.model.STopUpDenomination;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.RateListResponse;
import id.co.raltatec.android.sdk.core.net.response.SupportedChannelListResponse;
import id.co.raltatec.android.sdk.core.net.response.TopupExpressResponse;
import id.co.raltatec.android.sdk.core.net.response.TopupInitResponse;
import id.co.raltatec.android.sdk.ui.adapter.TopupDenominationAdapter;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment.MGDialogFragmentListener;
import id.co.raltatec.android.sdk.ui.dialogfragment.PaymentChannelsDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.PaymentChannelsDialogFragment.PaymentChannelsDialogFragmentListener;
import id.co.raltatec.android.sdk.ui.dialogfragment.TopupDenominationDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.TopupDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.TopupDialogFragment.TopupDialogEnum;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.Purchase;
import app.analytics.GoogleWalletPaymentExecutor;
import app.analytics.Logger;
import app.analytics.PaymentStateListener;
import okhttp3.Call;
import app.analytics.SdkErrorCode;
import app.analytics.SignatureVerifier;

/**
 * Activity used for performing Topup.
 */
@SuppressLint("UseSparseArrays")
public class RaltatecTopupActivity extends BaseFragmentActivity implements OnItemClickListener {
		
	private static final String KTag = "RaltatecTopupActivity";
	/**
	 * Task numbers passed to OnComplete to tell the replies apart; the listener of each request
	 * hard-codes the number of the handler its reply must reach.
	 */
	private static final int KHttpTaskInitGoogleTopup = 0;
	private static final int KHttpTaskInitDifferReferenceGoogleTopup = 1;
	private static final int KHttpTaskGetItems = 2;
	private static final int KHttpTaskConfirmGplayTransaction = 3;
	private static final int KHttpTaskFetchingSupportedChannels = 4;
	/**
	 * Icon downloads use numbers from 10 upward, one per channel, so they never collide with the
	 * fixed tasks 0 to 4, and OnComplete can route any number of 10 or more to the image branch.
	 */
	private static final int KHttpTaskFetchingChannelImageStartingIndex = 10;
	
	/**
	 * Taken from the Intent; a value of 1 makes dismissing the topup or denomination dialog finish
	 * the activity (or return to the channel list) instead of reopening the previous picker.
	 */
	private int mShowedPaymentChannels = 0;
	private long mServerId;
	private String  mDescription = null;
	/**
	 * Passed unchanged to every channel, rate and init request and echoed back in the cancel
	 * result; it may be null when the extra is absent.
	 */
	private String mOtherParam = "";
	/**
	 * mSku together with mPointAmount describes a preselected item; when both are set, the flow
	 * skips the denomination grid and looks up the matching rate directly in handleGetRateItems.
	 */
	private String mSku;
	private int    mPointAmount;
	private int    mCharLevel;
	/**
	 * Filled from the supported-channel reply and sorted by priority; each entry's ready flag and
	 * index drive the icon-download bookkeeping in OnComplete.
	 */
	private List<SSupportedChannel> mSupportedChannelList = new ArrayList<SSupportedChannel>();
	// -- GooglePlayBilling fields --
	/** Google Wallet payment executor */
    private GoogleWalletPaymentExecutor mGoogleWallet;
    /** Currently selected topup denomination */
    private STopUpDenomination mSelectedTopup;
    /** Random developer payload sent with the Google transaction. */
    private String mGoogleDevPayload;
    /** Google Wallet license key obtained from AndroidManifest */
    private String mGoogleLicenseKey;
    /** Google Wallet Transaction ID */
    private String mToWalletTxnId;
    /** Secure random */
    private SecureRandom mRandom = new SecureRandom();
    /** Current package name */
    private String mPackageName = null;
    /** Current Google Wallet pending purchase */
    private Purchase mPendingGooglePurchase;
    /** Google transaction category index */
    private short mPaymentProcedure;
    /** Pending attempts to do topup to user after Google payment completion (to handle network / other transient errors). */
    private int mTopupAttemtps = 0;
    /** Maximum number of consecutive attempts to perform topup on user allowed for each Google payment. */
    private final int mMaxTopupAttempts = 3;
    /** Flag preventing the back action while a transaction is being processed. */
    private boolean mBackDisallowed = false;
	// -- Handlers --
    /** Listener for the payment state */
    private PaymentStateListener mGwListener = new PaymentStateListener()
    {
        // Receives state changes from GoogleWalletPaymentExecutor; for a completed purchase it
        // validates the receipt and starts the server topup, and for a consumed purchase it clears
        // the stored transaction and shows the success dialog. Every validation failure and every
        // unlisted state returns false.
        @Override
        public boolean onPaymentState( GoogleWalletPaymentExecutor aExecutor, byte aState, SdkErrorCode aError, Purchase apGplayPurchase)
        {
        	switch (aState)
            {
                case 0:
                    // Startup of Google payment service completed
                    Logger.logInfo(KTag, "EGwStateSetup - err: " + aError.toString());
                    return true;
                    
                case 1:
                    // Query of Google payment receipts completed
                    Logger.logInfo(KTag, "EGwStateQueryInventory - err: " + aError.toString());
                    return true;
                    
                case 4:
                    // Google wallet purchase available
                    Logger.logInfo(KTag, "EGwStatePurchaseAvailable - err: " + aError.toString());
                    return true;
                    
                case 2:
                    // Google payment transaction completed
                    Logger.logInfo(KTag, "EGwStatePurchaseComplete - err: " + aError.toString());
                    // An already-existing purchase is treated like a fresh one, so a purchase left
                    // unconsumed by an earlier run still gets credited here.
                    if (aError == SdkErrorCode.KErrNone || aError == SdkErrorCode.KErrAlreadyExists)
                    {
                        // Validate Google transaction, and if valid perform the topup
                        // Order of checking: 1st. SKU, 2nd. developer payload, 3rd. signature
                        
                        String lSku       = mSelectedTopup.getSku();
                        String lSkurecv   = apGplayPurchase.getSku();
                        String lOrderId   = apGplayPurchase.getOrderId();
                        String lDevpyld   = apGplayPurchase.getDeveloperPayload();
                        
                        Logger.logInfo(KTag, String.format("SKU: %s  order id: %s  payload: %s  purchaseToken: %s", lSkurecv, lOrderId, lDevpyld, apGplayPurchase.getPurchaseToken()));
                        
                        // 1st. validation - check receipt SKU
                        if (lSku.compareTo(lSkurecv) != 0)
                        {
                            // A receipt for a different SKU than mSelectedTopup is rejected before
                            // any topup request is made.
                            Logger.logWarning(KTag, String.format("Mismatched SKU - Expected: %s  Found: %s", mSelectedTopup.getSku(), lSkurecv));
                            SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgTransInvalid), true);
                            return false;
                        }               
                        
                        // 2nd. validation - check developer payload
                        if (aError != SdkErrorCode.KErrAlreadyExists && mGoogleDevPayload.compareTo(lDevpyld) != 0)
                        {
                            // processGoogleWalletPayment generates a new payload on each call, so
                            // a purchase reported as already existing can carry the payload of an
                            // earlier run; that is why the check above is skipped for that error
                            // code.
                            Logger.logWarning(KTag, String.format("Mismatched dev payload - Expected: %s  Found: %s", mGoogleDevPayload, lDevpyld));
                            SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgTransInvalid), true);
                            return false;
                        }               
                        
                        // 3rd. validation - security that this transaction was done by Google.
                        String lSigned = apGplayPurchase.getSignedData();
                        String lSignature = apGplayPurchase.getSignature();
                        
                        // When verification fails, the dialog is shown but no topup is sent;
                        // control then reaches the final return true of this case.
                        if (SignatureVerifier.verify(mGoogleLicenseKey, lSigned, lSignature) == false)
                        {
                            Logger.logWarning(KTag, "Google Wallet transaction response signature mismatch");
                            SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgTransVerifyFail), true);
                        }
                        // Do the topup
                        else
                        {
                        	// A stored transaction id for this SKU means topupUserOnGooglePurchase
                        	// already ran for some purchase of it, and the stored token tells
                        	// which one.
                        	String laGWTxnId = mPrefsManager.loadLastGWTxnId(lSku);
                        	if(laGWTxnId!=null)
                        	{
                        		Logger.logInfo(KTag,"MPG is exists, check reference");
                        		String laGWTxnToken = mPrefsManager.loadLastGWToken(lSku);
                        		// The stored token belongs to a different purchase, so the stored
                        		// transaction id cannot be reused; a fresh init request is sent,
                        		// and its reply (task 1) calls topupUserOnGooglePurchase with the
                        		// new id.
                        		if(laGWTxnToken!=null&&!laGWTxnToken.equalsIgnoreCase(apGplayPurchase.getPurchaseToken())){
                        			Logger.logInfo(KTag,"Google Wallet order id is different, create new init");
                        			mPendingGooglePurchase = apGplayPurchase;// trigger by callback
                        			initGWDifferReferenceTopup(mSelectedTopup);
                        			return false;
                        		}else{
                        			// Same purchase token, or no token stored: the topup is
                        			// retried with the current mToWalletTxnId, and the attempt
                        			// counter restarts for the retry logic in
                        			// handleGoogleWalletTransactionResult.
                        			mPendingGooglePurchase = apGplayPurchase;// trigger by callback
                            		mTopupAttemtps = 0;                 // first attempt
                            		topupUserOnGooglePurchase();
                        		}
                        	}else{
                        		mPendingGooglePurchase = apGplayPurchase;// trigger by callback
                        		mTopupAttemtps = 0;                 // first attempt
                        		topupUserOnGooglePurchase();
                        	}
                        }
                    }
                    else if (aError == SdkErrorCode.KErrGeneral)
                    {
                        // Show error message
                        Logger.logWarning(KTag, "Google Wallet transaction error");
                        // Only KErrGeneral produces a dialog here; other error codes fall through
                        // to return true without any message.
                        SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgNoTopupOptions), true);
                        return false;
                    }
                    
                    // Error handling / operation does not matter here, just proceed
                    return true;
                    
                // Reached after consume or consumePending succeeds on the executor, which follows
                // a successful express topup reply.
                case 3:
                    // Google payment transaction consumed
                    Logger.logInfo(KTag, "EGwStateConsume - err: " + aError.toString());
                    
                    // Remove the pending Google Wallet Transaction
                    mPrefsManager.clearLastGWTxn(mSelectedTopup.getSku());
                    
                    // Both error outcomes below open the same success dialog, after the pending
                    // transaction for the SKU has been cleared so checkGoogleWalletTxnExists no
                    // longer resumes it.
                    hideLoadingDialog();
                    
                    // Show successful purchase dialog
                    if (aError == SdkErrorCode.KErrAlreadyExists)
                    {
                        dismissOpenedDialog();
                        
                        openTopupDialog(TopupDialogEnum.PurchaseSuccess, mSelectedTopup);
                    	return true;
                    }
                    else
                    {
                    	dismissOpenedDialog();
                    	openTopupDialog(TopupDialogEnum.PurchaseSuccess, mSelectedTopup);
                    	return true;
                    }
            }
            
            // Reached only for states other than 0 to 4.
            return false;
        }
    };
    
    /** Used to enable/disable back action on the UI */
    private boolean mBackStatus;
    /** Currently opened dialog */
    private DialogFragment mOpenedDialog;
	
    /**
     * Every request started by this activity is added here so onDestroy can cancel any still
     * running; entries are never removed, so the list grows with each request.
     */
    private ArrayList<Call> mCallList;
    /** Topup denomination list */
  	private List<STopUpDenomination> rates = new ArrayList<STopUpDenomination>();
  	/** List adapter for topup denomination list */
  	private TopupDenominationAdapter ratesAdapter;
  	
	/**
	 * Reads the topup parameters from the Intent, stops early if checkAndResume fails, and then
	 * either sends a temporary guest to registration first or requests the supported channels at
	 * once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logInfo(KTag, "onCreate - called");
		super.onCreate(savedInstanceState);
		setContentView(mBlankActivityLayoutId);
		
		// Used as the last field of the transaction data sent with the express topup request.
		mPackageName = this.getApplicationContext().getPackageName();
		mCallList = new ArrayList<Call>();
		
        Intent intent = getIntent();
        if(intent != null){
        	// Any missing extra leaves the default: 0 for the integers and null for the strings.
        	mShowedPaymentChannels = intent.getIntExtra("id.co.raltatec.android.sdk.paymentchannels", 0);
        	mOtherParam = intent.getStringExtra("id.co.raltatec.android.sdk.topup.otherParam");
        	
        	mSku = intent.getStringExtra("id.co.raltatec.android.sdk.topup.sku");
        	mPointAmount = intent.getIntExtra("id.co.raltatec.android.sdk.topup.pointAmount", 0);
        	mCharLevel = intent.getIntExtra("id.co.raltatec.android.sdk.topup.characterLevel", 0);
        	mDescription = intent.getStringExtra("id.co.raltatec.android.sdk.topup.description");
        }
        
        // checkAndResume has already shown a status dialog when it returns false, so nothing else
        // runs here.
        if (!checkAndResume())
            return;
        
        // A temporary guest must register before topping up; the channel request is deferred to
        // onActivityResult for request code 9.
        if (SharedPreferencesManager.getInstance(this).loadIsTemporaryGuest()) {
			Intent registrationIntent = new Intent(this, RaltatecWelcomeActivity.class);
			registrationIntent.putExtra("id.co.raltatec.android.sdk.registration.updateCredentialsMode", true);
			// to distinguish which registration/login succeed
			registrationIntent.putExtra("id.co.raltatec.android.sdk.requestCode", 9);
			startActivityForResult(registrationIntent, 9);
		} else {
			dismissOpenedDialog();
			showConnectingToPlatformDialog(false);
			// Extra parameters sent with the channel request; the description is added only when
			// it is non-empty, so an empty string is never sent.
			Map<String, String> mapExtraParam = new HashMap<String, String>();
			mapExtraParam.put("level", String.valueOf(mCharLevel));
			if(mDescription!=null&&!mDescription.isEmpty())
				mapExtraParam.put("description", mDescription);
			
			String marketName = ManifestData.getMarket(this);
			
			// get supported channel
			mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
					.postSupportedChannelsPckg(getPlatform(), mServerId, getMgToken(), mOtherParam, 
							mPointAmount, marketName, mapExtraParam,
							new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
						@Override
						public void OnOkComplete(int aStatusCode, byte[] aResponse) {
							// The reply is handled by the KHttpTaskFetchingSupportedChannels
							// branch of OnComplete, which sorts the channels and starts the icon
							// downloads.
							OnComplete(KHttpTaskFetchingSupportedChannels, aStatusCode, aResponse);
						}} ));
		}
	}
	
	/**
	 * Returns true and loads mServerId only when a non-empty authentication token and a last
	 * selected server are both stored; otherwise it shows the matching status dialog and returns
	 * false.
	 */
	private boolean checkAndResume() {
		// Check if authentication token is present
		if (mPrefsManager.loadMgToken().length() == 0) {
			Logger.logInfo(KTag, "Authentication token is null, disallow topup.");
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgInvalidToken), true);
			return false;
		}

		// The server id loaded here is sent with the channel and topup-init requests, so it must
		// be set before either is made.
		SGameServer lastServer = mPrefsManager.loadLastServer();
		if (lastServer != null)
		{
			// Load last server details
			mServerId = lastServer.getServerId();
			return true;
		}
		else
		{
			// Server is not selected, disallow topup operation
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgServerNotSelected), true);
			return false;
		}
	}
	
	@Override
	protected void onResume()
	{
		// Track the event when this activity is resumed
		super.onResume();
		// Reports the resume to the SDK event tracker under this activity's tag.
		RaltatecAndroidSdk.getInstance(this).events()
				.onResume(this, KTag);
	}
	
	@Override
	public void onBackPressed()
	{
		Logger.logInfo(KTag, "Back button pressed.");
		
		// Set while a consume or a topup retry is in progress, so the user cannot leave between
		// payment and crediting; each reply reaching OnComplete clears it again.
		if (mBackDisallowed)
		{
		    Logger.logInfo(KTag, "Back action is disallowed, ignoring action.");
		    return;
		}
		
		// Emptying the rates also empties the denomination grid, because its adapter wraps this
		// same list.
		rates.clear();
		
		if (mBackStatus) {
			mBackStatus = false;
			return;
		}
		
		finish();
	}

	/**
	 * Single entry point for all HTTP replies; aHttpTask is the number hard-coded in the request's
	 * listener and selects the handler. Image tasks are recognised by being 10 or above, and every
	 * other task goes through the shared validation at the end.
	 */
	public void OnComplete(int aHttpTask, int aStatusCode, byte[] aResponse ) {
		Logger.logInfo(KTag, "OnComplete - " + aHttpTask);

		// Allow the back action again
		mBackDisallowed = false;
        // Confirmation replies bypass the generic validation below because
        // handleGoogleWalletTransactionResult runs its own checks and its retry logic.
        if(aHttpTask == KHttpTaskConfirmGplayTransaction){
        	handleGoogleWalletTransactionResult(aStatusCode, aResponse);
        	return;
        }else if(aHttpTask == KHttpTaskFetchingSupportedChannels){
        	// Make sure the response is valid
			String lErrMsg = SdkUtils.validateResponse(this, aStatusCode, aResponse);
			// A non-null message from validateResponse means the request failed; the dialog is
			// shown and no channel list is built.
			if (lErrMsg!=null) {
				hideLoadingDialog();
				SdkUtils.showStatusDialog(this, lErrMsg, true);
				return;
			}

			// decode json
			String lJsonStr;
			
			lJsonStr = new String(aResponse);
			Logger.logInfo(KTag, "JHttpTask Index: " + aHttpTask + ", Response content: " + lJsonStr);
			
			// A reply that does not parse is reported as a connection failure, and an empty
			// channel list is reported as having no topup options.
			SupportedChannelListResponse supportedChannels = MgSdkResponseParser.ToResponse(aResponse, SupportedChannelListResponse.class);
			
			// Check for null
			if (supportedChannels == null) {
				hideLoadingDialog();
				SdkUtils.showStatusDialog(this, getString(SdkUtils.msgFailedToConnectPleaseTryAgain), true);
				return;
			}
			
			if (supportedChannels.getChannels() == null
					|| supportedChannels.getChannels().size() <= 0) {
				hideLoadingDialog();
				SdkUtils.showStatusDialog(this,
						getString(SdkUtils.msgNoTopupOptions), true);
				return;
			}
			else{
				// The list is replaced rather than appended to, so a second channel fetch after
				// registration does not duplicate entries.
				mSupportedChannelList.clear();
				
				mSupportedChannelList.addAll(supportedChannels.getChannels());
				
				// order by priority
				Collections.sort(mSupportedChannelList,new Comparator<SSupportedChannel>() {
					@Override
					public int compare(SSupportedChannel lhs,
							SSupportedChannel rhs) {

						// Ascending priority: channels with priorities 3, 1 and 2 end up in the
						// order 1, 2, 3, and the dialog shows them in that order.
						return Integer.valueOf(lhs.getPriority()).compareTo(
								Integer.valueOf(rhs.getPriority()));
					};
				});
				
				// fetching channel image
				// Counts up from the starting index; if it is unchanged after the loop, no fetch
				// was started and the dialog opens at once. For example, three channels with one
				// icon already cached start tasks 10 and 11.
				int lNextImageTask = KHttpTaskFetchingChannelImageStartingIndex;
				
				// Channels without an icon URL, or whose icon file is already stored locally,
				// count as ready at once; only the rest get a download task.
				for(SSupportedChannel channel : mSupportedChannelList){
					
					if(channel.getIconUrl()==null||channel.getIconUrl().length()<=0){
						channel.setReady(true);
						continue;
					}
					
					String fileName = SdkUtils.getFileNameFromUrl(channel.getIconUrl());
					if(SdkUtils.isFileExist(this, fileName)){
						channel.setReady(true);
						continue;
					}
					Logger.logInfo(KTag, "Fetching index " + lNextImageTask + " for image: " + channel.getIconUrl() );
					
					// Each anonymous listener captures its own copy of the task number, so each
					// reply reports the index of the channel it was started for.
					final int lImageTask = lNextImageTask;
					mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
							.getImageRequestPckg(channel.getIconUrl(), 
									new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
								@Override
								public void OnOkComplete(int aStatusCode, byte[] aResponse) {
									// Notify server response receipt
									OnComplete(lImageTask, aStatusCode, aResponse);
								}} ));
				
					// The index ties the download reply back to this channel in the image branch
					// below.
					channel.setIndex(lNextImageTask);
					lNextImageTask++;
				}
				
				if (lNextImageTask == KHttpTaskFetchingChannelImageStartingIndex) {
					hideLoadingDialog();
					openPaymentChannelsDialog();
				}
			}
			return;
        }else if(aHttpTask >= KHttpTaskFetchingChannelImageStartingIndex){
        	// Marks the channel whose index matches as ready after saving its icon, then counts
        	// all ready channels; the picker opens once the count equals the list size. For
        	// example, with three channels and two downloads, the dialog opens on the second
        	// reply.
        	Logger.logInfo(KTag, "Image fetching index: " + aHttpTask);
        	
        	int numOfChannelReady = 0;
        	for(SSupportedChannel channel : mSupportedChannelList){
        		if(aHttpTask == channel.getIndex()){
        			Logger.logInfo(KTag, "Image response: " + aResponse);
        			Logger.logInfo(KTag, "Image response length: " + (aResponse == null ? 0 : aResponse.length));
        			// A null response produces a null bitmap, which is still passed to
        			// saveImageToInternal, and the channel is marked ready either way, so a failed
        			// download does not block the dialog.
        			Bitmap bmp = aResponse == null ? null : BitmapFactory.decodeByteArray(aResponse, 0, aResponse.length);
    				SdkUtils.saveImageToInternal(this, bmp, SdkUtils.getFileNameFromUrl(channel.getIconUrl()));
    				
        			channel.setReady(true);
        		}
        		
        		if(channel.isReady())
        			numOfChannelReady++;
        	}
        	
        	Logger.logInfo(KTag, "NumOf Ready channels: " + numOfChannelReady);
        	
        	if(numOfChannelReady == mSupportedChannelList.size()){
        		// all image has been fetched
        		Logger.logInfo(KTag, "all image is ready");
        		hideLoadingDialog();
        		openPaymentChannelsDialog();
        	}
        	return;
        }
        
        // From here on, the handled tasks are rate list, Google init and different-reference init.
        hideLoadingDialog();
		// Performing response error check
		// First check if server returned an error response
		// If there is an error, report the problem to the user and stop parsing the reply.
		String lErrMsg = SdkUtils.validateResponse(RaltatecTopupActivity.this, aStatusCode, aResponse);
		// Unlike the channel branch, errors here use a non-closing status dialog (false), so the
		// activity stays open.
		if (lErrMsg != null) {
			// Display the error
			SdkUtils.showStatusDialog(RaltatecTopupActivity.this, lErrMsg, false);
		} else {
			// Decode the reply parameters to check for other errors
			String lJsonStr = "";
			Logger.logInfo(KTag, "JHttpTask Index: " + aHttpTask + ", Response content: " + lJsonStr);
			
			// Billing rates received
	 		if(aHttpTask == KHttpTaskGetItems){
	 			// Rate-list replies have their own response type and do not go through the
	 			// transaction-id checks below.
	 			handleGetRateItems(aStatusCode, aResponse);
				return;
	 		}
	
			// Convert to object
			TopupInitResponse responseObj = MgSdkResponseParser.ToResponse( aResponse , TopupInitResponse.class);
			
			// Check for null
			if (responseObj == null) {
				// Both init tasks parse the same TopupInitResponse and need a non-empty
				// transaction id before the wallet step can proceed.
				SdkUtils.showStatusDialog(this, getString(SdkUtils.msgFailedToConnectPleaseTryAgain), false);
				return;
			}
			
			// Check for other errors
			if (responseObj.getError() == -405) {
				// Error -405 maps to the method-not-supported message, the same as in
				// handleGoogleWalletTransactionResult.
				SdkUtils.showStatusDialog(this, getString(SdkUtils.msgMethodNotSupported), true);
				return;
			}
			
			// Continue checking
			String laTxnId = responseObj.getTxnId();
			
			// Without a transaction id, the later express topup request would have no id to
			// reference, so the flow stops here.
			if (laTxnId == null || laTxnId.length() == 0) {
				hideLoadingDialog();
				SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgTransNotFound), true);
				return;
			}
			
			// The transaction id must be stored before processGoogleWalletPayment, because
			// topupUserOnGooglePurchase sends and saves mToWalletTxnId after the payment
			// completes.
			if (aHttpTask == KHttpTaskInitGoogleTopup) {
				
				// Store the transaction id received for the Google Wallet payment
				mToWalletTxnId = laTxnId;
				
				// Proceed with Google Wallet payment progress
				processGoogleWalletPayment(false);
			} else if (aHttpTask == KHttpTaskInitDifferReferenceGoogleTopup) {
				
				// The purchase already exists here (set by the payment-state listener), so the
				// topup is sent at once with the new id instead of starting another Google
				// payment.
				Logger.logInfo(KTag, "KHttpTaskInitDifferReferenceGoogleTopup triggered");
				// Store the transaction id received for the Google Wallet payment
				mToWalletTxnId = laTxnId;
				
				// trigger topup for pending purchase
        		mTopupAttemtps = 0;                 // first attempt
        		topupUserOnGooglePurchase();
				
			}
		
		}
		
	}
	
	/**
	 * Shows the outcome of a transaction: a closing success dialog for KErrNone, a short toast for
	 * KErrAbort, and the given message in a non-closing dialog for anything else.
	 */
	public void onTransactionComplete(SdkErrorCode aError, String aMessage)
	{
		Logger.logInfo(KTag, "onTransactionComplete - aError: " + aError.toString());
		Logger.logInfo(KTag, "onTransactionComplete - aMessage: " + aMessage);
		hideLoadingDialog();
		
		if (aError == SdkErrorCode.KErrNone) {
			SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.lblTxnSuccessStr), true);
		}
		else if (aError == SdkErrorCode.KErrAbort)
		{
			// Transaction cancelled
			SdkUtils.showBelowToast(getApplicationContext(), 
					getString(SdkUtils.msgTransCancelled, 2000));
		}
	    else
	    {
	        // aMessage is shown as given, so a null message leads to whatever showStatusDialog
	        // does with null.
	        SdkUtils.showStatusDialog(RaltatecTopupActivity.this, aMessage, false);
	    }
	}
	
	/**
	 * The wallet executor gets the first look at every result; only results it does not handle
	 * reach the registration (9) and web channel (11) request codes below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo(KTag, String.format("onActivityResult - Request code: %d  Result code: %d", requestCode, resultCode));
		// Handle payment activity responses
		boolean handled = false;
		
		if (mGoogleWallet != null)
		{
		    // On success nothing else happens here, because the executor reports the purchase
		    // through mGwListener.
		    handled = mGoogleWallet.onActivityResult(requestCode, resultCode, data);
		}
		
		if (handled)
		{
			if (resultCode == RESULT_OK) {
				Logger.logInfo(KTag, "Google payment is successful.");
			}
			else {
				Logger.logInfo(KTag, "Google payment failed. Result code: " + resultCode);
			
				// After a failed or cancelled payment, the user goes back to the grid when no item
				// was preselected; with a preselected item there is nothing to pick, so the
				// activity finishes.
				if((mSku == null || mSku.isEmpty()) && mPointAmount==0)
					openDenominationDialog();
				else{
					finish();
				}
			}
			return;
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}

		// Request 9 is the registration started in onCreate for temporary guests; a cancelled
		// registration cancels the topup as well.
		if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				// Reloads the token and server id after registration; its result is ignored, and
				// the channel fetch below runs in either case.
				checkAndResume();
				
				
				// Unlike onCreate, no description parameter is added here.
				Map<String, String> mapExtraParam = new HashMap<String, String>();
				mapExtraParam.put("level", String.valueOf(mCharLevel));
				
				String marketName = ManifestData.getMarket(this);
				showConnectingToPlatformDialog(false);
				
				mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
						.postSupportedChannelsPckg(getPlatform(), mServerId, getMgToken(), mOtherParam, 
								mPointAmount, marketName, mapExtraParam,
								new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
							@Override
							public void OnOkComplete(int aStatusCode, byte[] aResponse) {
								OnComplete(KHttpTaskFetchingSupportedChannels, aStatusCode, aResponse);
							}} ));
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
		}else if(requestCode == 11){
			// Request 11 is the web channel launched from openPaymentChannelsDialog; returning
			// from it shows the channel list again.
			openPaymentChannelsDialog();
		}
	}
	
    /**
     * Handles a tap in the denomination grid; only procedure 15, the value set for the default
     * channel, leads anywhere, and other procedures ignore the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// Fetch the selected item
        STopUpDenomination lItem = (STopUpDenomination)parent.getItemAtPosition(position);
        
        // A null item shows a non-closing error dialog, so the user can pick again.
        if (lItem == null)
        {
            SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgCantExecTrans), false);
            return;
        }
        
        // Logic for Google Wallet / Play Store transaction
        // Incorporated with in-app billing
        if (mPaymentProcedure == 15)
        {
        	// Goes through the pending-transaction check first, so an unfinished purchase of the
        	// same SKU is resumed instead of being paid again.
        	checkGoogleWalletTxnExists(lItem);
        }
    }
    
    /**
     * Sends the topup-init request for the chosen item; its reply comes back to OnComplete with
     * the mapped task number, which for task 0 stores the transaction id and starts the Google
     * payment.
     */
    private void initTopup(STopUpDenomination lItem) {
    	Logger.logInfo(KTag, "Executing purchase to wallet for value: " + lItem.getValue() + " - sku: " + lItem.getSku());
    	mSelectedTopup = lItem;

    	// Procedures with no mapping give -1, which isPaymentTask rejects, so initTopup then sends
    	// nothing. For example, mPaymentProcedure still 0 maps to -1.
    	final int aHttpTask = mapPaymentProcedureHttpTask(mPaymentProcedure);
    	if (isPaymentTask(aHttpTask)) {
    		
	    	// The request carries the item's id but the SKU from the Intent, which is null when
	    	// the user picked from the grid.
	    	mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
	    			.getTopupInitiationRequestPckg(mServerId,
	    					mPaymentProcedure, 
	    					getMgToken(), 
	    					(int)lItem.getId(),
	    					mSku,
	    					mOtherParam, 
							new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
						@Override
						public void OnOkComplete(int aStatusCode, byte[] aResponse) {
							OnComplete(aHttpTask, aStatusCode, aResponse);
						}} ));
    	}
    }
    
    /**
     * Same init request as initTopup, but always routed to task 1, so the reply triggers
     * topupUserOnGooglePurchase for the already captured purchase instead of a new payment.
     */
    private void initGWDifferReferenceTopup(STopUpDenomination lItem) {
    	Logger.logInfo(KTag, "Executing purchase to wallet for value: " + lItem.getValue() + " - sku: " + lItem.getSku());
    	
    	mSelectedTopup = lItem;
    	mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
    			.getTopupInitiationRequestPckg(mServerId,
    					mPaymentProcedure, 
    					getMgToken(), 
    					(int)lItem.getId(),
    					mSku,
    					mOtherParam, 
						new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
					@Override
					public void OnOkComplete(int aStatusCode, byte[] aResponse) {
						OnComplete(KHttpTaskInitDifferReferenceGoogleTopup, aStatusCode, aResponse);
					}} ));
    }
    
    /**
     * Only procedure 15 maps to a task (0); every other value maps to -1.
     */
    private int mapPaymentProcedureHttpTask(short aPaymentProcedure) {
    	int aHttpTask;
    	switch (aPaymentProcedure) {
    	case 15:
    		aHttpTask = KHttpTaskInitGoogleTopup;
    		break;
    	default:
    		aHttpTask = -1;
    	}
    	
        return aHttpTask;
    }
    
    /**
     * Only task 0 counts as a payment task.
     */
    private Boolean isPaymentTask(int aHttpTask) {
    	Boolean aIsPaymentTask;
    	switch (aHttpTask) {
    	case KHttpTaskInitGoogleTopup:
    		aIsPaymentTask = true;
    		break;
    	default:
    		aIsPaymentTask = false;
    	}
    	
    	return aIsPaymentTask;
    }

	/**
	 * Chooses between resuming and starting fresh for the given item: a stored transaction id for
	 * its SKU restarts the Google payment in pending mode with that id, and otherwise a new init
	 * request is sent.
	 */
	private void checkGoogleWalletTxnExists(STopUpDenomination aItem) {
		Logger.logInfo(KTag, "checkGoogleWalletTxnExists()");
		// Check in settings for presence of pending Google Wallet transaction, ensuring that no such topup can be performed
		// multiple times.
		mSelectedTopup = aItem;
		
		// Fetch the current pending Google Wallet transaction id
		String laGWTxn = mPrefsManager.loadLastGWTxnId(mSelectedTopup.getSku());
		// An empty stored id is treated the same as none.
		if (laGWTxn != null && laGWTxn.length() > 0)
		{
			// A previous Google wallet transaction exists, process this.
			Logger.logInfo(KTag, "Processing Google Wallet Pending Transaction");
			mToWalletTxnId = laGWTxn;
			processGoogleWalletPayment(true);
			return;
		}

		// The open picker dialog is removed only on the fresh path; when resuming, it stays open.
		dismissOpenedDialog();
		// Proceed with the request for topup
		Logger.logInfo(KTag, "go to initTopup()");
		initTopup(mSelectedTopup);
	}
    /**
     * Removes the tracked dialog with commitAllowingStateLoss, so this also works after the
     * activity state has been saved; mOpenedDialog keeps its reference afterwards.
     */
    private void dismissOpenedDialog() {
    	if (mOpenedDialog != null) {
			getFragmentManager().beginTransaction().remove(mOpenedDialog).commitAllowingStateLoss();
		}
    }
    
    /**
     * Starts a Google payment for mSelectedTopup, which must already be set; aIsPending only
     * changes the loading text. The result arrives later through mGwListener.
     */
    private void processGoogleWalletPayment(boolean aIsPending)
    {
    	// Without a license key, the receipt signature in mGwListener could not be verified, so
    	// the payment is not started.
    	mGoogleLicenseKey = ManifestData.getGplusLicenseKey(this);
    	
    	if (mGoogleLicenseKey == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgAppNoOpPerm), false);
			return;
		}
    	
    	// A fresh payload for every payment; mGwListener compares the receipt's payload with this
    	// value.
    	mGoogleDevPayload = genGoogleDevPayload();
		Logger.logInfo(KTag, String.format("Executing Google Wallet payment - SKU: %s  Dev Payload: %s  License: %s",
                mSelectedTopup.getSku(), mGoogleDevPayload, mGoogleLicenseKey));
        

    	// Each payment gets a new billing connection; the previous payment's one is released first.
    	if (mGoogleWallet != null)
    	{
    	    mGoogleWallet.dispose();
    	}
    	// The executor is built with the current SKU, payload and listener, so these must be final
    	// before this call.
    	mGoogleWallet = GoogleWalletPaymentExecutor.getInstance(this, mGoogleLicenseKey,
    			mSelectedTopup.getSku(), mGoogleDevPayload, mGwListener);
        
        mGoogleWallet.execute();
        
        // The loading dialog stays up until the consume step or an error hides it.
        showLoadingDialog(aIsPending ? getString(SdkUtils.msgProcessingPendingTxn) : 
            getString(SdkUtils.lblWaitThirdPartyStr), true);
    }


	
    /**
     * Generates a random developer payload string for the Google transaction.
     * @return Developer Payload string.
     */
    private String genGoogleDevPayload()
    {
            // Yields a random number of up to 130 bits written in base 32, at most 26 characters,
            // because 130 / 5 = 26.
            return new BigInteger(130, mRandom).toString(32);
    }
    
    /**
     * Sends the express topup for mPendingGooglePurchase and does nothing when it is null. The
     * reply goes to handleGoogleWalletTransactionResult through task 3.
     */
    private void topupUserOnGooglePurchase()
    {
        if (mPendingGooglePurchase != null)
        {
            Logger.logInfo(KTag, String.format("topupUserOnGooglePurchase - attempt %d of %d...", mTopupAttemtps, mMaxTopupAttempts));
            
            // The transaction id and token are saved before the request, so if it never completes,
            // checkGoogleWalletTxnExists and mGwListener find them and resume instead of charging
            // again.
            mPrefsManager.saveLastGWTxn(mPendingGooglePurchase.getSku(), mToWalletTxnId, 
            		mPendingGooglePurchase.getPurchaseToken());
            
            // Pipe-joined receipt fields: for example, SKU s1, order o1, payload p1, token t1 and
            // package a.b give s1|o1|p1|t1|a.b. None of these fields is escaped, so a pipe inside
            // one would shift the fields that follow.
            String lTransData = String.format("%s|%s|%s|%s|%s",
            		mPendingGooglePurchase.getSku(),
            		mPendingGooglePurchase.getOrderId(),
            		mPendingGooglePurchase.getDeveloperPayload(),
            		mPendingGooglePurchase.getPurchaseToken(),
            		mPackageName);
            
            mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
    				.getExpressTopupRequestPckg(mToWalletTxnId, null, null, lTransData, getMgToken(),
    						new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
						@Override
						public void OnOkComplete(int aStatusCode, byte[] aResponse) {
							OnComplete(KHttpTaskConfirmGplayTransaction, aStatusCode, aResponse);
						}} ));
        }
    }

	
	/** Requests the billing rates for the current payment procedure */
	public void getBillingRates(String aOtherParam)
	{
		// The reply goes to handleGetRateItems through task 2, after the generic validation in
		// OnComplete.
		mCallList.add(MgSdkOkHttp3RequestFactory.getInstance(this)
				.getBillingRates(mPaymentProcedure, getMgToken(), aOtherParam, new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
					@Override
					public void OnOkComplete(int aStatusCode, byte[] aResponse) {
						// Notify server response receipt
						OnComplete(KHttpTaskGetItems, aStatusCode, aResponse);
					}

				} ));
		// The connecting dialog is shown after the request is queued; OnComplete hides it for task
		// 2 before validation.
		showConnectingToPlatformDialog(false);
		
	}
	
	/**
	 * Cancels every call recorded in mCallList so no reply reaches a destroyed activity, then
	 * releases the wallet executor.
	 */
	@Override
	public void onDestroy() {
		Logger.logInfo(KTag, "onDestroy()");
		super.onDestroy();
		
		for (Call call : mCallList) {
			call.cancel();
		}
		

		// Destroy any Google wallet executors
        if (mGoogleWallet != null)
        {
            mGoogleWallet.dispose();
        }
	}
	
	/**
	 * Shows the channel picker, or goes straight to the only channel when there is just one.
	 * Calling it while the picker is already open does nothing.
	 */
	private void openPaymentChannelsDialog(){
		Logger.logInfo(KTag, "openPaymentChannelsDialog()");
		if (isDialogAlreadyOpened(mOpenedDialog, PaymentChannelsDialogFragment.KTag))
			return;
		

		// An empty list leaves the screen without any dialog; OnComplete has already reported no
		// options before this can happen after a fetch.
		if (mSupportedChannelList == null || mSupportedChannelList.size() <= 0)
			return;
		else if (mSupportedChannelList.size() == 1) {
			Logger.logInfo(KTag, "Only one web channel is supported. Immediately open the view.");
			SSupportedChannel channel = mSupportedChannelList.get(0);
			RaltatecAndroidSdk.getInstance(this)
					.events()
					.onNavigate(channel.getLabel());
			
			// Channel type selects the path: "default" uses Google billing through procedure 15,
			// "web" opens the channel URL, and any other type does nothing beyond the navigation
			// event.
			if(channel.getType().equals("default")) {
				Logger.logInfo(KTag, "Only default channel is supported. Open Google Wallet");
				// The procedure must be set before getBillingRates and before any init request,
				// since both send mPaymentProcedure.
				mPaymentProcedure = 15;
				if(mSku != null && !mSku.isEmpty() && mPointAmount > 0){
					getBillingRates(mOtherParam);
					
				}else
					openDenominationDialog();
				
			}else if(channel.getType().equals("web")) {
				
				Logger.logInfo(KTag, "Launching other topup page - url: " + channel.getUrl());
				// With a single channel there is no list to return to, so closing the web view
				// finishes the activity.
				launchWebviewDialog(channel.getUrl(), 
						11, 
						new MGDialogFragmentListener() {

							@Override
							public void onDismiss() {
								finish();
							}
						} );
				
			}
			return;
		}

		// The picker receives the display flag, SKU and description from the Intent; the sorted
		// channel list is attached below.
		final PaymentChannelsDialogFragment popupDialog = PaymentChannelsDialogFragment.newInstance(
				mShowedPaymentChannels, mSku, mDescription);
		
		popupDialog.setPaymentChannelsDialogFragmentListener(new PaymentChannelsDialogFragmentListener() {
			
			@Override
			public void onChannelSelected(SSupportedChannel channel) {
				Logger.logInfo(KTag, "onChannelSelected: " + channel.getLabel());
				RaltatecAndroidSdk.getInstance(RaltatecTopupActivity.this)
						.events()
						.onNavigate(channel.getLabel());
				
				// With a preselected item, the picker stays open under the billing flow; otherwise
				// it is dismissed before the denomination grid opens.
				if(mSku == null || mSku.isEmpty() || mPointAmount==0)
					
					popupDialog.dismiss();
				
				if(channel.getType().equals("default")) {
					
					mPaymentProcedure = 15;
					if(mSku != null && !mSku.isEmpty() && mPointAmount > 0){
						getBillingRates(mOtherParam);
						
					}else
						openDenominationDialog();
					
				}else if(channel.getType().equals("web")) {
					
					Logger.logInfo(KTag, "Launching other topup page - url: " + channel.getUrl());
					// Closing the web view reopens the channel picker, so the user can choose
					// another channel.
					launchWebviewDialog(channel.getUrl(), 
							11, 
							new MGDialogFragmentListener() {

								@Override
								public void onDismiss() {
									openPaymentChannelsDialog();
								}
							} );
					
				}
			}
			
		});
		
		// The list is passed by reference, so the ready flags and order set in OnComplete are what
		// the picker sees.
		popupDialog.setSupportedChannelList(mSupportedChannelList);
		
		// Only one dialog is tracked at a time; the previous one is removed before the new one is
		// shown and stored.
		dismissOpenedDialog();
		popupDialog.showDialog(getFragmentManager());
		
		mOpenedDialog = popupDialog;
	}
	
	/**
	 * Opens the topup dialog with no member and not registered.
	 */
	private void openTopupDialog(TopupDialogEnum aDialogEnum, STopUpDenomination aItem) {
		openTopupDialog(aDialogEnum, aItem, false, null);
	}

	/**
	 * Shows the purchase dialog for aItem. Buy-now starts initTopup, cancel returns the selected
	 * SKU, point value and in-game value as RESULT_OK, and dismissal goes back to a picker or
	 * finishes.
	 */
	private void openTopupDialog(TopupDialogEnum aDialogEnum,
			final STopUpDenomination aItem, boolean aIsRegistered, SMember aMember) {
		if (isDialogAlreadyOpened(mOpenedDialog, TopupDialogFragment.KTag))
			return;
		
		final TopupDialogFragment popupDialog = TopupDialogFragment.newInstance(aDialogEnum, aItem, aMember);
		popupDialog.setClickHandler(new OnClickListener(){
			public void onClick(View v) {
				
				dismissOpenedDialog();
				
				// Buttons are matched by identity against the dialog's own views.
				if (v == popupDialog.getBtnBuyNow()) {
					initTopup(aItem);
				} else if (v == popupDialog.getBtnCancel()) {
					
					// The cancel result reads mSelectedTopup rather than aItem, so it reports
					// whichever item was last selected, which is the purchased one when opened
					// from the consume step.
					Intent data = new Intent();
					data.putExtra("id.co.raltatec.android.sdk.topup.sku", mSelectedTopup.getSku());
					data.putExtra("id.co.raltatec.android.sdk.topup.otherParam", 
							mOtherParam==null?"":mOtherParam);
					data.putExtra("id.co.raltatec.android.sdk.topup.pointAmount", mSelectedTopup.getValue());
					data.putExtra("id.co.raltatec.android.sdk.topup.inGameValue", mSelectedTopup.getInGameValue());
					
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});	
		
		popupDialog.setListener(new MGDialogFragmentListener() {
			
			@Override
			public void onDismiss() {
				// With the display flag at 1, dismissal ends the activity; otherwise it returns to
				// the grid when there was no preselected item, and to the channel list when there
				// was.
				if(mShowedPaymentChannels == 1)
					finish();
				else{
					if(mSku == null || mSku.isEmpty() || mPointAmount==0)
						openDenominationDialog();
					else
						openPaymentChannelsDialog();
				}
				
			}
		});
		
		dismissOpenedDialog();
		popupDialog.showDialog(getFragmentManager());
		
		mOpenedDialog = popupDialog;
	}
	
	/**
	 * Shows the denomination grid when there is no preselected item, and in every case requests
	 * the rates; handleGetRateItems fills the grid or, with a preselected item, goes straight to
	 * the payment.
	 */
	private void openDenominationDialog()
    {
		Logger.logInfo(KTag, "Open Topup Denomination Dialog");
		if (isDialogAlreadyOpened(mOpenedDialog, TopupDenominationDialogFragment.KTag))
			return;
		
		rates.clear();
		
		TopupDenominationDialogFragment popupDialog = TopupDenominationDialogFragment.newInstance();
		
		popupDialog.setListener(new MGDialogFragmentListener() {
			
			@Override
			public void onDismiss() {
				if(mShowedPaymentChannels == 1){
					if(mSupportedChannelList.size()>1)
						openPaymentChannelsDialog();
					else
						finish();				
				}else{
					rates.clear();
					openPaymentChannelsDialog();
				}
				
			}
		});
		
		// The adapter wraps rates, so handleGetRateItems only has to fill the list and call
		// notifyDataSetChanged; the grid taps come back to onItemClick.
		if(mSku == null || mSku.isEmpty() || mPointAmount==0){
			ratesAdapter = new TopupDenominationAdapter(this, rates);
			popupDialog.setGvDenominationAdapter(ratesAdapter);
			popupDialog.setGvDenominationItemClickListener(this);
		
			dismissOpenedDialog();
			popupDialog.showDialog(getFragmentManager());
			
			mOpenedDialog = popupDialog;
		}
		
		// Runs even when the grid was not shown, because the preselected path needs the rate list
		// to find its item.
		getBillingRates(mOtherParam);
		
    }

	/**
	 * Interprets the express topup reply: success codes consume the purchase (which leads to
	 * listener state 3), known errors show messages, and a missing body retries the topup.
	 */
	private void handleGoogleWalletTransactionResult(int aOkError,
			byte[] aOkResponse) {
		Logger.logInfo(KTag, "Google Play topup transaction response...");
		
        // Check for error
		String lErrMsg = SdkUtils.validateResponse(this, aOkError, aOkResponse);
        
		// Errors found by validateResponse end the flow with a closing dialog and no retry.
		if (lErrMsg != null)
		{
		    SdkUtils.showStatusDialog(this, lErrMsg, true);
		    return;
		}
		
		if (aOkResponse != null) {

			// A body that does not parse is reported like a failed request.
			TopupExpressResponse responseObj = MgSdkResponseParser
					.ToResponse(aOkResponse,
							TopupExpressResponse.class);
			
			// A body that does not parse is reported like a failed request
			if (responseObj == null) {
				SdkUtils.showStatusDialog(this, getString(SdkUtils.msgFailedToConnectPleaseTryAgain), true);
				return;
			}
			
			// Check return status
			if (responseObj.getError() == SdkErrorCode.KErrNone.getCode()) {
				// Topup successful
                Logger.logInfo(KTag, "OnComplete - Consuming Success Transaction");
				
                // Do consume the product from Google, to prevent repeated
			    // purchases by the user.
			    mBackDisallowed = true;
			    // Consumption frees the SKU for a future purchase; the success dialog appears only
			    // when the executor reports state 3.
			    mGoogleWallet.consume(mPendingGooglePurchase);
			} 
			else if (responseObj.getError() == -2202)
			{
				Logger.logInfo(KTag, "OnComplete - Consuming Pending Success Transaction");
		        // Do consume the transaction from Google
				
			    mBackDisallowed = true;
			    // -2202 still leads to consumption, through consumePending instead of consume.
			    mGoogleWallet.consumePending(mPendingGooglePurchase);
			}
			
			else if (responseObj.getError() == 999999) // test transaction
            {
                Logger.logInfo(KTag, "OnComplete - Consuming Test Transaction Succeed");

                // Do consume the transaction from Google
                mBackDisallowed = true;
                // Handled like -2202, through consumePending.
                mGoogleWallet.consumePending(mPendingGooglePurchase);
            }
			else if (responseObj.getError() == -405)
			{
				Logger.logInfo(KTag, "OnComplete - Operation not supported");
		        
		        hideLoadingDialog();
		        SdkUtils.showStatusDialog(this, getString(SdkUtils.msgMethodNotSupported), true);
			}
			else
			{
				Logger.logInfo(KTag, String.format("OnComplete - error: %s, message: %s", 
		                responseObj.getError(), responseObj.getMessage()));
		        
                hideLoadingDialog();
		        
                // The dialog text comes from errorCode, a separate field from the error value
                // tested above, and ends with the transaction id.
                int errorCode = responseObj.getErrorCode();
                SdkUtils.showStatusDialog(this, getErrorMessage(errorCode), true);
			}
		}
		else
		{
		    // The counter starts at 0, and a retry happens while it is at most 3, so after the
		    // first request up to four retries are sent (counter 1 to 4) before giving up when it
		    // reaches 4.
		    if (mTopupAttemtps <= mMaxTopupAttempts && mPendingGooglePurchase != null)
		    {
		        // Network or other transient errors, perform retry of topup.
		        Logger.logInfo(KTag, "Google purchase topup failed, retrying...");
		        mBackDisallowed = true;
		        mTopupAttemtps++;
		        topupUserOnGooglePurchase();
		    }
		    else
		    {
		        Logger.logInfo(KTag, "Google purchase topup failed, max attempts reached, will not retry.");
                // Clearing the purchase stops further retries; the stored transaction stays in
                // preferences, so a later selection of the same SKU resumes it.
                mPendingGooglePurchase = null;
		        hideLoadingDialog();
		        
		        SdkUtils.showStatusDialog(RaltatecTopupActivity.this, getString(SdkUtils.msgTransInvalid), true);
		    }
		}
	}

	/**
	 * Either finds the preselected item in the rate list and starts its payment, or fills the
	 * denomination grid with every rate returned.
	 */
	private void handleGetRateItems(int aStatusCode, byte[] aResponse) {
		RateListResponse responseObj = MgSdkResponseParser.ToResponse(aResponse, RateListResponse.class);
		
		// Check for null
		if (responseObj == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgFailedToConnectPleaseTryAgain), true);
			return;
		}
		
		if (responseObj.getRates() == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgNoTopupOptions), true);
			return;
		}
		
		// An item matches only when both its SKU and its value equal the Intent's; for example,
		// the right SKU with a different point amount counts as not found.
		if (mSku != null && !mSku.isEmpty() && mPointAmount != 0) {
			// Look for the requested item and go straight to the payment
			for (STopUpDenomination lItem : responseObj.getRates()) {
				// Only the first match is used, and the method returns even when the procedure
				// does not map to the Google init task.
				if (lItem.getSku().equals(mSku) && lItem.getValue() == mPointAmount) {
					int aHttpTask = mapPaymentProcedureHttpTask(mPaymentProcedure);
					if (isPaymentTask(aHttpTask) && aHttpTask == KHttpTaskInitGoogleTopup) {
						checkGoogleWalletTxnExists(lItem);
					}
					return;
				}
			}
			
			Logger.logInfo(KTag, "Item Not Found");
			dismissOpenedDialog();
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgNoTopupOptions), true);
			return;
		}
		
		Logger.logInfo(KTag, "No Item Choosed before, fill in rates");
		// Relies on ratesAdapter created by openDenominationDialog, which shows the grid exactly
		// when the condition above is false.
		rates.addAll(responseObj.getRates());
		ratesAdapter.notifyDataSetChanged();
	}
	
    /**
     * Retrieve message for the given error code
     * @param aErrorCode
     * @return message with the transaction id appended
     */
    private String getErrorMessage(int aErrorCode)
    {
        int lMsgId;
        
        // Maps server error codes to message resources: for example, -2216 and -2202 give the
        // already-used message, and any code not listed gives the default failure message.
        switch (aErrorCode)
        {
        	case -99:
        		lMsgId = SdkUtils.msgSystemError;
        		break;
        	
            case -10009:
                lMsgId = SdkUtils.msgIpRestricted;
                break;
            
            case -10007:
                lMsgId = SdkUtils.msgGamePurchaseFailed;
                break;
        
            case -10008:
                lMsgId = SdkUtils.msgCharacterIsNotCreated;
                break;
            
			case -20000:
				lMsgId = SdkUtils.msgAccountNotFound;
				break;
				
			case -3:
			case -2201:	
			case -1:
				lMsgId = SdkUtils.msgWrongCode;
				break;
				
			case -2202:
			case -2216:	
				lMsgId = SdkUtils.msgVoucherHasBeenUsed;
				break;
				
			case -2203:
				lMsgId = SdkUtils.msgVoucherExpired;
				break;
				
			case -2207:
				lMsgId = SdkUtils.msgExceedVoucherVerifyAttempts;
				break;
				
			case -2209:
				lMsgId = SdkUtils.msgVoucherHasNotBeenIssued;
				break;
				
			case -10301:
			case -10400:	
				lMsgId = SdkUtils.msgErrorOccurred;
				break;
				
			case -10305:				
			case -10402:
				lMsgId = SdkUtils.msgWrongTxnId;
				break;
			
			case -10401:
				lMsgId = SdkUtils.msgDataErrorOccurred;
				break;
			
            default:
                lMsgId = SdkUtils.msgTransactionFailedDefault;                
        }
        
        // If no transaction id has been stored yet, string concatenation writes the id as null.
        return getString(lMsgId) + "\nID: " + mToWalletTxnId;
    }
}
