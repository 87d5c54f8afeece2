/*
 * Base activity for the SDK's screens. On creation it removes the title bar, reads the modal-mode
 * flag from the intent extras and the platform from the manifest, and sets up the preferences
 * manager. The username, full name and token getters read from that manager, so they need
 * configure() to have run first. It keeps one loading dialog that is shown or hidden through the
 * UI thread, and routes every web-view overload to a single launcher. It also passes the start,
 * pause, stop, save/restore-state and new-intent callbacks to the SDK's events component after the
 * framework's own handling.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.LoadingDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.WebViewDialogFragment;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class BaseFragmentActivity extends FragmentActivity
{
	private static final String KTag = "BaseFragmentActivity";
	
	/**
	 * Resolved by resource name when the instance is created, so subclasses can inflate the blank
	 * layout without their own lookup.
	 */
	protected final int mBlankActivityLayoutId = ViewUtil.getLayoutId("activity_blank");
	
	protected SharedPreferencesManager mPrefsManager;
	
	/**
	 * Boxed and null until configure() runs; onBackPressed unboxes it, so back handling depends on
	 * configure() having run.
	 */
	private Boolean mModalMode;
	
	private SupportedPlatforms.Platform mPlatform;
	
	private LoadingDialogFragment mLoadingDialog;
	
	/**
	 * Filled lazily by the getters below and kept for the activity's lifetime.
	 */
	private String mFullname, mMgToken, mUsername;
	
	protected String getUsername(){
		// TextUtils.isEmpty treats null and "" alike, so an empty cached value is reloaded from
		// preferences on every call.
		if (TextUtils.isEmpty(mUsername)) {
			mUsername = mPrefsManager.loadLastUsername();
		}
		return mUsername;
	}
	
	protected String getFullname(){
		if (TextUtils.isEmpty(mFullname)) {
			mFullname = mPrefsManager.loadLastFullname();
		}
		return mFullname;
	}
	
	protected String getMgToken(){
		if (TextUtils.isEmpty(mMgToken)) {
			mMgToken = mPrefsManager.loadMgToken();
		}
		return mMgToken;
	}
	
	/**
	 * Resets modal mode to false each time. It becomes true only when the extras carry the
	 * modalMode key set to true, and a missing intent, bundle or key leaves it false.
	 */
	protected void configure(){
	    mPrefsManager = SharedPreferencesManager.getInstance(this);
		mModalMode = false;
		mPlatform = null;
		
		Intent theIntent = getIntent();
		if (null != theIntent) {
			Bundle bundle = theIntent.getExtras();
			if (null != bundle) {
				if (bundle.containsKey("id.co.raltatec.android.sdk.modalMode")) {
					mModalMode = bundle.getBoolean("id.co.raltatec.android.sdk.modalMode");
				}
			}
		}
		
		mPlatform = ManifestData.getPlatform(this);
		
		Logger.logDebug(KTag, String.format("Configured base activity: modal mode: %s  platform: %s",
				mModalMode.toString(), mPlatform.getName()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content view is set, so it comes
		// before subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		configure();
	}

	/**
	 * Returns KErrInUse when a loading dialog is already showing and aInterruptIfExists is false.
	 * Otherwise it dismisses the old dialog and shows a new one. For example, a second call with
	 * false while the first dialog is visible changes nothing, while a call with true replaces it.
	 * showLoadingDialog discards the result.
	 */
	private SdkErrorCode showLoadingDialogPrivate(String aMessage, boolean aInterruptIfExists){
		// If the old fragment has no dialog yet, it is not dismissed; the field is simply pointed
		// at the new instance.
		if (null!=mLoadingDialog 
		        && null!=mLoadingDialog.getDialog()) {
			if (mLoadingDialog.getDialog().isShowing() && !aInterruptIfExists) {
				return SdkErrorCode.KErrInUse;
			}
			mLoadingDialog.dismissAllowingStateLoss();
		}
		mLoadingDialog = LoadingDialogFragment.newInstance(aMessage);
		mLoadingDialog.showDialog(getFragmentManager());
		mLoadingDialog.setInterruptIfExist(aInterruptIfExists);
		return SdkErrorCode.KErrNone;
	}
	
	protected void showLoadingDialog(final String aMessage, final boolean aInterruptIfExists){
		// Posting to the UI thread lets background threads call this, since fragment transactions
		// must run on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoadingDialogPrivate(aMessage, aInterruptIfExists);
			}
		});
	}
	
	protected void showConnectingToPlatformDialog(boolean aInterruptIfExists){
	    // Puts the platform name into the connecting message, so configure() must have set the
	    // platform.
	    showLoadingDialog(String.format(getString(SdkUtils.msgConnectingToRaltatec), getPlatform().getName()), aInterruptIfExists);
	}
	
	private void hideLoadingDialogPrivate(){
		if (null != mLoadingDialog) {
			try {
				// Allowing state loss avoids an exception when the dialog is hidden after
				// onSaveInstanceState, and any other failure is ignored. The field is not cleared,
				// so a later show call still sees this fragment.
				getFragmentManager().beginTransaction()
					.remove(mLoadingDialog).commitAllowingStateLoss();
			} catch (Exception e) {
			}
		}
	}
	
	protected void hideLoadingDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingDialogPrivate();
			}
		});
	}
	
	/**
	 * Shows a web view dialog.
	 * 
	 * @param aUrl
	 * @param aHttpMethod
	 * @param aData
	 * @param aEnableCache
	 * @param aRequestCode
	 * @param aListener
	 */
	protected void launchWebviewDialog(String aUrl, int aHttpMethod, byte[] aData, boolean aEnableCache, int aRequestCode, BaseDialogFragment.MGDialogFragmentListener aListener){
		// Every overload below ends here with fixed method, cache and request-code values.
		WebViewDialogFragment theFragment = WebViewDialogFragment.newInstance(aRequestCode, aHttpMethod, aUrl, aEnableCache, aData);
		theFragment.setListener(aListener);
		theFragment.showDialog(getFragmentManager());
	}
	
	/**
	 * Shows a web view dialog that loads with GET, without data, under request code 10.
	 * 
	 * @param aUrl
	 * @param aListener
	 */
	protected void launchWebviewDialog(String aUrl, BaseDialogFragment.MGDialogFragmentListener aListener){
		// Caching is enabled for this preset.
		launchWebviewDialog(aUrl, 1, null, true, 10, aListener);
	}
	
	/**
	 * Shows a web view dialog that loads with GET, without data.
	 * 
	 * @param aUrl
	 * @param aRequestCode
	 * @param aListener
	 */
	protected void launchWebviewDialog(String aUrl, int aRequestCode, BaseDialogFragment.MGDialogFragmentListener aListener){
		// Caching is enabled for this preset.
		launchWebviewDialog(aUrl, 1, null, true, aRequestCode, aListener);
	}
	
	/**
	 * Shows a web view dialog that posts the given data.
	 * 
	 * @param aUrl
	 * @param aData
	 * @param aRequestCode
	 * @param aListener
	 */
	public void launchWebviewDialog(String aUrl, byte[] aData, int aRequestCode, BaseDialogFragment.MGDialogFragmentListener aListener){
		// Caching is disabled for posted data.
		launchWebviewDialog(aUrl, 2, aData, false, aRequestCode, aListener);
	}
	
	/**
	 * Platform read from the manifest in configure().
	 * 
	 * @return
	 */
	protected SupportedPlatforms.Platform getPlatform(){
		return mPlatform;
	}
	
	@Override
	public void onBackPressed() {
		// In modal mode the back press is swallowed, so the user cannot leave this screen with the
		// back key.
		if(!mModalMode){
			super.onBackPressed();
		}
	}
	
	/**
	 * True only when the dialog exists and its tag equals aTag. An untagged dialog gives false.
	 * aTag must be non-null because equals is called on it.
	 */
	protected boolean isDialogAlreadyOpened(DialogFragment aDialog, String aTag){
		if (null == aDialog) {
			return false;
		}
		else {
			return aTag.equals(aDialog.getTag());
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The SDK events component is notified after the framework's own onStart. The other
		// lifecycle overrides below follow the same order.
		RaltatecAndroidSdk
		.getInstance(this)
		.events()
		.onStart(this);
	}
	
    /**
     * Manage events' status to sdk
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        
    	RaltatecAndroidSdk
        .getInstance(this)
        .events()
        .onRestoreInstanceState(this, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
    	RaltatecAndroidSdk
        .getInstance(this)
        .events()
        .onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	RaltatecAndroidSdk
        .getInstance(this)
        .events()
        .onSaveInstanceState(this, outState);
    }

    @Override
	protected void onPause() {
		super.onPause();
		
    	RaltatecAndroidSdk
        .getInstance(this)
        .events()
        .onPause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
    	RaltatecAndroidSdk
        .getInstance(this)
        .events()
        .onStop(this);
	}
}
