/*
 * Wraps the platform SDK behind one process-wide instance that a game's activity obtains with
 * getInstance, which also binds that activity as the host for most screens, dialogs and requests
 * the instance starts. Login, server list, profile, top-up and guest verification flows are
 * started as intents to the SDK's own activities, with a request code carried both as an extra and
 * as the startActivityForResult code. The host must forward its activity results to
 * onActivityResult so the games sign-in and cash-out managers can finish their flows. Account
 * state lives in SharedPreferencesManager rather than in fields, so most methods reread it on each
 * call. The inner Events class turns game and lifecycle callbacks into EventLogger calls and also
 * unlocks level and VIP achievements.
 */
package id.co.raltatec.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.common.GoogleApiAvailability;

import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.manager.AuthenticationManager;
import id.co.raltatec.android.sdk.core.manager.AuthenticationManagerListener;
import id.co.raltatec.android.sdk.core.manager.CashOutManager;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.manager.UpdateManager;
import id.co.raltatec.android.sdk.core.manager.UpdateManagerListener;
import id.co.raltatec.android.sdk.core.model.SAchievement;
import id.co.raltatec.android.sdk.core.model.SAchievementList;
import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.ui.activity.RaltatecTopupActivity;
import id.co.raltatec.android.sdk.ui.activity.RaltatecUserCenterActivity;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;
import id.co.raltatec.android.sdk.ui.dialogfragment.AboutDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ConfirmDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.RatingDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.StatusDialogFragment;
import id.co.raltatec.android.sdk.ui.listener.MgUIListener;
import id.co.raltatec.android.sdk.ui.listener.PlayerStatsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.EventLogger;
import app.analytics.EventLoggerFactory;
import app.analytics.EventName;
import app.analytics.UserAttribute;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;
import app.analytics.GamesSignInManager;
import app.analytics.SignInListener;
import app.analytics.PlayerStatsData;

public class RaltatecAndroidSdk {
    private static final String KTag = "RaltatecAndroidSdk";
    
    /**
     * Activity from the latest successful getInstance call; dialogs, intents and preference reads
     * all go through it, and calls keep using it until getInstance binds another.
     */
    private Activity mActivity = null;
    /**
     * Set by fullScreenLogin and automaticLogin and may be null; notifyUIReady forwards to it,
     * while login() and login(int) leave whatever value an earlier call stored.
     */
    private MgUIListener mMgUIListener = null;
    
    /**
     * Created on the first init only and kept across later inits, so its logger is not rebuilt
     * when the host activity changes.
     */
    private Events mEvents = null;
    
    /**
     * Process-wide singleton; reset to null whenever an init throws, so the next getInstance call
     * starts over with a fresh instance.
     */
    private static RaltatecAndroidSdk mInstance = null;
    /**
     * Snapshot of the stored token taken at each init; setServerInfo relies on it, whereas
     * displayUserCenter reads the token fresh from preferences.
     */
    private String mToken = null;
    
    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private RaltatecAndroidSdk(){
    }
    
    /**
     * Binds the instance to aActivity and reloads the token. The null check throws before any
     * field changes, so the previous activity and token stay in place.
     */
    private void init(Activity aActivity) {
        if (aActivity == null) {
            throw new NullPointerException("Activity is not ready.");
        } else {
            mActivity = aActivity;
        }
        // Events keeps the first activity's application context; later activities do not replace
        // it.
        if (mEvents == null) {
            mEvents = new Events(mActivity);
        }
        mToken = SharedPreferencesManager.getInstance(mActivity).loadMgToken();
    }

    public Events events() {
        return mEvents;
    }
    public Activity getContext(){
    	return mActivity;
    }
    /**
     * Returns null for a null activity. The first call builds the instance, configures Facebook
     * SDK debugging and applies the stored logging toggle; later calls only rebind to the given
     * activity. If init throws on either path the instance is discarded and null is returned, so
     * callers must check the result.
     */
    public static RaltatecAndroidSdk getInstance(Activity aActivity) {
        if (aActivity == null) {
            return null;
        }
        
        if (mInstance == null) {
            mInstance = new RaltatecAndroidSdk();
            // Debuggable builds turn on Facebook SDK debug output; builds where FLAG_DEBUGGABLE is
            // clear keep it off.
            final boolean isDebuggable = (0 != (aActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            FacebookSdk.setIsDebugEnabled(isDebuggable);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            try {
                Logger.logWarning(KTag, "success to initialize RaltaTec SDK.");
                // Must run before loginGPGS, which hands mActivity to the sign-in manager.
                mInstance.init(aActivity);
                
              //login gpgs at MgSdk Initialization
                if (ManifestData.mgLoginGpgsAtBeginning(aActivity)){
                	Logger.logInfo(KTag, "login GPGs");
                	mInstance.loginGPGS();
                }
            } catch (Exception e) {
                Logger.logWarning(KTag, "Failed to initialize RaltaTec SDK." , e);
                // A failed first init leaves no instance, yet the logging toggle below is still
                // applied.
                mInstance = null;
            }
            // Applied only when this first-creation branch runs; a toggle saved later takes effect
            // the next time the instance has to be built.
            boolean logging = SharedPreferencesManager.getInstance(aActivity).loadLogToggle();
    		if (logging){
    			Logger.enableLogging();
    		} else {
    			Logger.disableLogging();
    		}
        } else {
            try {
                // Rebinds to the current activity on each call; a throw here drops the singleton
                // entirely rather than keeping the old binding.
                mInstance.init(aActivity);
            } catch (Exception e) {
                mInstance = null;
            }
        }
        return mInstance;
    }
    
    /**
     * Requests the given permissions if any of them has not been granted yet.
     */
    public void checkPermissions(Activity aActivity){
    	checkPermissions(aActivity, null);
    }
    /**
     * Acts only on API 23 and later, where runtime permissions exist. If any listed permission is
     * missing, the whole list is requested in one call under request code 14, the same code
     * onRequestPermissionsResult checks for.
     */
    public void checkPermissions(final Activity aActivity, List <String> aAskingPermissionsList) {
    	if (Build.VERSION.SDK_INT >= 23) {
    		//adding other list
    		List <String> askingPermissionsList = new ArrayList<>();
    		// A null list leaves the copy empty, so the loop finds nothing to request and the
    		// method returns without asking.
    		if (aAskingPermissionsList != null) askingPermissionsList.addAll(aAskingPermissionsList);
    		
    		// The array is built once so the same full set goes to requestPermissions whichever
    		// entry turned out to be missing.
    		String [] askingPermissions = askingPermissionsList.toArray(new String[askingPermissionsList.size()]);
    		for (String permission : askingPermissions){
    			if (!SdkUtils.isPermissionGranted(aActivity, permission)){
    				ActivityCompat.requestPermissions(aActivity, askingPermissions, 14);
    				// One request covers every permission, so the loop stops at the first missing
    				// one.
    				return;
    			}
    		}
    	}
    }
    
    /**
     * Shows the storage explanation dialog only while all three hold: write storage not granted,
     * an open count of zero, and no earlier ask recorded. Returns true when the dialog was shown;
     * the permission request itself starts only when the player taps OK.
     */
    public boolean askingForStoragePermissions(final Activity aActivity){
    	if (!SdkUtils.isPermissionGranted(aActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && SharedPreferencesManager.getInstance(aActivity).loadOpenCountApps() == 0
    				&& !SharedPreferencesManager.getInstance(aActivity).isAlreadyAskingForPermissions()){
    		Logger.logInfo(KTag, "Asking for permissions");
	    	StatusDialogFragment dialog = StatusDialogFragment.newInstance(mActivity.getString(SdkUtils.msgAskingStoragePermissions), false);
	    	dialog.setStatusDialogFragmentClickListener(new StatusDialogFragment.StatusDialogFragmentClickListener() {
	            
	            @Override
	            public void onOK() {
	            	List <String> askingPermissions = new ArrayList<>();
		            askingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		            checkPermissions(aActivity, askingPermissions);
	            }
	        });
	        dialog.showDialog(aActivity.getFragmentManager());
	        // Marked as asked as soon as the dialog is shown, before the player answers, so
	        // dismissing it without OK still keeps it from appearing again.
	        SharedPreferencesManager.getInstance(aActivity).saveAlreadyAskingForPermissions(true);
	        return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Returns true only for request code 14 when no entry is PERMISSION_DENIED, so an empty result
     * array also counts as granted. On the first denial it returns false, and if aShowRationale is
     * set it first shows a dialog whose OK opens the app's settings page.
     */
    public boolean onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults, boolean aShowRationale) {
    	if (aRequestCode == 14){
    		for (int i = 0; i < aGrantResults.length; i++){
				if (aGrantResults[i] == PackageManager.PERMISSION_DENIED){
					if (aShowRationale){
						ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(mActivity.getString(SdkUtils.msgPermissionsNeeded));
				        dialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
				            
				            @Override
				            public void onOK() {
				            	SdkUtils.openApplicationDetails(mActivity);
				            }
				            
				            @Override
				            public void onCancel() {
				            	// Declining here closes the host activity outright.
				            	mActivity.finish();
				            }
				        });
				        dialog.showDialog(mActivity.getFragmentManager());
					}
					return false;
				}
			}
			return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Default login: request code 1, enabled flags 11, not full screen.
     */
    public void login(){
    	this.login(1, 11, false);
    }
    
    public void login(int aLoginFlags){
    	this.login(1, aLoginFlags, false);
    }
    
    public void fullScreenLogin(){
    	this.fullScreenLogin(null);
    }
    
    /**
     * Stores the listener for notifyUIReady before the login screen starts; passing null clears
     * any earlier one.
     */
    public void fullScreenLogin(MgUIListener aMgUIListener){
    	this.fullScreenLogin(11, aMgUIListener);
    }
    
    public void fullScreenLogin(int aLoginFlags){
    	this.fullScreenLogin(aLoginFlags, null);
    }

    /**
     * Full-screen login uses request code 1 like login(), so the host cannot tell the two apart by
     * request code.
     */
    public void fullScreenLogin(int aLoginFlags, MgUIListener aMgUIListener){
    	this.mMgUIListener = aMgUIListener;
    	this.login(1, aLoginFlags, true);
    }
    /**
     * Same intent shape as login but under request code 16, so the host can tell automatic login
     * results apart in its onActivityResult.
     */
    public void automaticLogin(int aLoginFlags, boolean isFullScreen, MgUIListener aMgUIListener){
		Logger.logInfo(KTag, "automaticLogin() Called. isFullScreen:" + isFullScreen);
		Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
		// Stored before the activity starts so a notifyUIReady call from the welcome screen can
		// reach it.
		this.mMgUIListener = aMgUIListener;
		intent.putExtra("id.co.raltatec.android.sdk.login.enabledflags", aLoginFlags);
		intent.putExtra("id.co.raltatec.android.sdk.requestCode", 16);
		intent.putExtra("id.co.raltatec.android.sdk.login.fullscreen", isFullScreen);
		mActivity.startActivityForResult(intent, 16);
    }
    
    public void automaticLogin(boolean isFullScreen, MgUIListener aMgUIListener){
    	this.automaticLogin(11, isFullScreen, aMgUIListener);
    }
    
    /**
     * Called once an SDK screen is ready; does nothing if no listener was registered.
     */
    public void notifyUIReady(Constants.UIType type){
    	if (this.mMgUIListener != null) this.mMgUIListener.onReady(type);
    }

    /**
     * Common launcher for the login screen. The request code goes into the extras, where the
     * welcome activity can read which flow it serves, and to startActivityForResult, which hands
     * it back to the host's onActivityResult.
     */
    private void login(int aRequestCode, int aLoginFlags, boolean aIsFullscreen) {
    	Logger.logInfo(KTag, "login() Called. isFullScreen:" + aIsFullscreen);
        Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        intent.putExtra("id.co.raltatec.android.sdk.login.enabledflags", aLoginFlags);
        intent.putExtra("id.co.raltatec.android.sdk.requestCode", aRequestCode);
        intent.putExtra("id.co.raltatec.android.sdk.login.fullscreen", aIsFullscreen);
        mActivity.startActivityForResult(intent, aRequestCode);
    }
    
    /**
     * Starts authentication right away and returns the manager so the caller can keep a reference;
     * results arrive through aListener.
     */
    public AuthenticationManager authenticate(AuthenticationManagerListener aListener) {
        AuthenticationManager manager = new AuthenticationManager(mActivity, aListener);
        manager.authenticateForLogin();
        return manager;
    }
    
    /**
     * Starts the update check immediately and returns the manager; outcomes are reported to
     * aListener.
     */
    public UpdateManager checkForUpdate(UpdateManagerListener aListener) {
    	Logger.logInfo(KTag, "checkForUpdate() Called");
        UpdateManager manager = new UpdateManager(mActivity, aListener);
        manager.checkForUpdateL();
        return manager;
    }
    
    /**
     * Rebuilds a member from a result intent. Missing extras fall back to -1 for the id, false for
     * the VIP and guest flags, 0 for the wallet balance and null for strings; a null intent gives
     * null.
     */
    public static SMember IntentToMember(Intent aIntent){
    	if (aIntent != null){
    		return new SMember (aIntent.getLongExtra ("id.co.raltatec.android.sdk.member.id", -1L)
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.username")
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.fullname")
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.mg_token")
					          , aIntent.getBooleanExtra("id.co.raltatec.android.sdk.member.vip"   , false)
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.email")
					          , aIntent.getBooleanExtra("id.co.raltatec.android.sdk.member.temporary_guest", false)
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.login_source")
					          , aIntent.getIntExtra    ("id.co.raltatec.android.sdk.wallet.balance", 0)
					          , aIntent.getStringExtra ("id.co.raltatec.android.sdk.member.image_url") );
    	} else {
    		return null;
    	}
    }
    
    /**
     * Returns the parcelable server under the selected-server key, or null when the intent or that
     * extra is absent.
     */
    public static SGameServer IntentToServer(Intent aIntent){
    	Logger.logInfo(KTag, "IntentToServer() Called");
    	if (aIntent != null){
    		return aIntent.getParcelableExtra("id.co.raltatec.android.sdk.server.selected");
    	} else {
    		return null;
    	}
    }
    
    /**
     * The only display method here that waits for a result, under code 3; profile, support and
     * top-up history use startActivity and send nothing back to the host.
     */
    public void displayServerList() {
    	Logger.logInfo(KTag, "displayServerList() Called");
    	Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        intent.putExtra("id.co.raltatec.android.sdk.requestCode", 3);
        mActivity.startActivityForResult(intent, 3);
    }
    
    public void displayUserProfile() {
    	Logger.logInfo(KTag, "displayUserProfile() Called");
        Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        intent.putExtra("id.co.raltatec.android.sdk.requestCode", 12);
        mActivity.startActivity(intent);
    }
    
    public void displayContactSupport(){
    	Logger.logInfo(KTag, "displayContactSupport() Called");
        Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        intent.putExtra("id.co.raltatec.android.sdk.requestCode", 15);
        mActivity.startActivity(intent);
    }
    
    public void displayTopupHistory(){
    	Logger.logInfo(KTag, "displayTopupHistory() Called");
        Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        intent.putExtra("id.co.raltatec.android.sdk.requestCode", 23);
        mActivity.startActivity(intent);
    }

    /**
     * Signs out without asking for confirmation, then logs the logout event.
     */
    public void silentLogout(){
    	Logger.logInfo(KTag, "silentLogout() Called");
    	SharedPreferencesManager mng = SharedPreferencesManager.getInstance(mActivity);
    	// Read before logoutUser runs so the logout event gets the values held at that moment.
    	String lastUserId = mng.loadLastUserId();
    	String loginSource = mng.loadLoginSource();
    	mng.logoutUser();
    	events().onLogout(lastUserId, loginSource);
    }
    
    public SGameServer getLastServerInfo(){
    	Logger.logInfo(KTag, "getLastServerInfo() Called");
    	return SharedPreferencesManager.getInstance(mActivity).loadLastServer();
    }
    
    /**
     * Alias for setServerInfo.
     */
    public void loginToServer(long aServerId){
    	setServerInfo(aServerId);
    }
    
    /**
     * Stores the chosen server, tells the backend about it when a token is held, refreshes
     * analytics attributes and logs a login event carrying that server id.
     */
    public void setServerInfo(long aServerId){
    	Logger.logInfo(KTag, "setServerInfo() Called; serverId=" + aServerId);
    	SharedPreferencesManager mng = SharedPreferencesManager.getInstance(mActivity);
    	// Only the server id comes from the caller; every other field is a fixed constant, so
    	// getLastServerInfo afterwards returns those constants alongside the id.
    	mng.saveLastServer(new SGameServer(-2L, aServerId, -1, "", false, "localhost", -1));
    	// mToken comes from the last init, so a token saved after that is not seen here until
    	// getInstance runs again; the request's response is ignored.
    	if (mToken != null){
    		MgSdkOkHttp3RequestFactory.getInstance(mActivity).getServerSelectionRequestPckg(aServerId, mToken, new MgSdkOkHttp3RequestFactory.MOkHttpListener() {

    			@Override
    			public void OnOkComplete(int type, byte[] response) {}
    		});
    	}
    	Logger.logInfo(KTag, "setting attributes to analytics");
    	// Calling getInstance here also reruns init on the same activity, which reloads mToken
    	// before the attributes are sent.
    	RaltatecAndroidSdk.getInstance(mActivity).events().setUserAttributes();
    	// Login sources platform and playnow, matched ignoring case, count as direct logins; any
    	// other source is logged as a social login. Example: source Playnow with server 7 gives
    	// onLogin(lastUserId, Playnow, 7).
    	if (mng.loadLoginSource().equalsIgnoreCase("platform") || mng.loadLoginSource().equalsIgnoreCase("playnow")){
    		events().onLogin(mng.loadLastUserId(), mng.loadLoginSource(), String.valueOf(aServerId));
    	} else {
    		events().onSocialLogin(mng.loadLastUserId(), mng.loadLoginSource(), String.valueOf(aServerId));
    	}
    }
    
    /**
     * Asks for confirmation first; OK logs out and reports true, Cancel reports false, and a null
     * listener is allowed.
     */
    public void logout(final ILogoutListener listener){
    	Logger.logInfo(KTag, "logout() Called");
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(mActivity.getString(SdkUtils.msgLogoutConfirm));
        dialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
            
            @Override
            public void onOK() {
                silentLogout();
                if (listener != null) listener.onLogoutResult(true);
            }
            
            @Override
            public void onCancel() {
            	if (listener != null) listener.onLogoutResult(false);
            }
        });
        dialog.showDialog(mActivity.getFragmentManager());
    }
    
    public void switchAccount(){
    	this.switchAccount(11, false);
    }
    
    /**
     * After confirmation, logs out and reopens the login screen under request code 4, distinct
     * from the normal login code 1. Cancelling leaves the current account signed in.
     */
    public void switchAccount(final int aLoginFlags, final boolean isFullScreen){
    	Logger.logInfo(KTag, "switchAccount() Called");
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(mActivity.getString(SdkUtils.mgReloginConfirm));
        dialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
            
            @Override
            public void onOK() {
                silentLogout();
                login(4, aLoginFlags, isFullScreen);
            }
            
            @Override
            public void onCancel() {}
        });
        dialog.showDialog(mActivity.getFragmentManager());
    }
    
    /**
     * Every purchase overload ends in openTopupView; omitted values default to a null SKU, 0
     * points, a null extra parameter and a null description.
     */
    public void purchase(int aPlayerLevel){
    	this.purchase(aPlayerLevel, null);
    }
    
    public void purchase(int aPlayerLevel, String aSKU) {
        this.purchase(aPlayerLevel, aSKU, 0, null, null);
    }
    
    public void purchase(int aPlayerLevel, String aSKU, String aOtherParam){
    	this.purchase(aPlayerLevel, aSKU, 0, aOtherParam, null);
    }

    public void purchase(int aPlayerLevel, String aItem, int aPointAmount) {
        this.purchase(aPlayerLevel, aItem, aPointAmount, null);
    }
    
    public void purchase(int aPlayerLevel, String aItem, int aPointAmount, String aOtherParam){
    	this.purchase(aPlayerLevel, aItem, aPointAmount, aOtherParam, null);
    }
    
    public void purchase(int aPlayerLevel, String aItem, int aPointAmount, String aOtherParam, String aDescription){
    	this.openTopupView(aPlayerLevel, aItem, aPointAmount, aOtherParam, aDescription);
    }
    
    /**
     * Works out which payment channels to offer and opens the top-up screen under request code 13.
     */
    private void openTopupView(int aPlayerLevel, String aItem, int aPointAmount, String aOtherParam, String aDescription) {
    	Logger.logInfo(KTag, "openTopupView() Called; aPlayerLevel=" + aPlayerLevel + ", SKU=" + aItem + ", amount=" 
    							+ aPointAmount + ", otherParam=" + aOtherParam + ", desc=" + aDescription);
    	int topupChannelLevel = ManifestData.getTopupChannelLevel(mActivity);
    	// Google wallet needs both the manifest switch and Play services reporting 0, the success
    	// result; the single & evaluates the availability check even when the switch is off.
    	boolean enableGoogleWallet = ManifestData.getEnableGoogleWallet(mActivity) & GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == 0;
    	// When Google wallet is off, the Raltatec wallet is always offered so at least one
    	// channel exists. When it is on, a negative channel level hides the Raltatec wallet and
    	// otherwise the player level must reach the threshold. With a threshold of 10, level 12
    	// gives channels 3 (both) and level 5 gives channels 1 (Google only).
    	boolean enableMgWallet     = !enableGoogleWallet ? true : topupChannelLevel < 0 ? false : aPlayerLevel >= topupChannelLevel;
    	// bit 1: Google wallet, bit 2: Raltatec wallet
    	int paymentChannels = 0;
    	if (enableGoogleWallet) paymentChannels |= 1;
    	if (enableMgWallet)     paymentChannels |= 2;
    	// The channel bits are always sent; each other extra is added only when it carries a
    	// value, so the top-up screen sees it as absent otherwise.
    	Intent intent = new Intent(mActivity, RaltatecTopupActivity.class);
    	intent.putExtra("id.co.raltatec.android.sdk.paymentchannels", paymentChannels);
    	if (aItem != null)				intent.putExtra("id.co.raltatec.android.sdk.topup.sku"			, aItem);
        // Zero or negative amounts and levels are left out. Example: purchase(0, "gem") sends only
        // the SKU and the channel bits.
        if (aPointAmount > 0)			intent.putExtra("id.co.raltatec.android.sdk.topup.pointAmount"		, aPointAmount);
        if (aOtherParam != null)		intent.putExtra("id.co.raltatec.android.sdk.topup.otherParam"			, aOtherParam);
        if (aPlayerLevel > 0)			intent.putExtra("id.co.raltatec.android.sdk.topup.characterLevel"			, aPlayerLevel);
        if (aDescription != null && !aDescription.isEmpty()) intent.putExtra("id.co.raltatec.android.sdk.topup.description", aDescription);
        
        mActivity.startActivityForResult(intent, 13);
    }

    /**
     * True only when a username is stored and the account is flagged as a temporary guest.
     */
    public boolean isGuestAccount(){
    	Logger.logInfo(KTag, "isGuestAccount() Called");
    	SharedPreferencesManager mngr = SharedPreferencesManager.getInstance(mActivity);
    	String lastUsername = mngr.loadLastUsername();
    	boolean isTemporaryGuest = mngr.loadIsTemporaryGuest();
    	return lastUsername != null && isTemporaryGuest;
    }
    
    /**
     * Opens the registration screen in update-credentials mode for a temporary guest and returns
     * true; returns false without showing anything when nobody is logged in or the account is
     * already verified.
     */
    private boolean verifyGuestAccount(int aRequestCode){
    	Logger.logInfo(KTag, "verifyGuestAccount() Called; requestCode=" + aRequestCode);
    	SharedPreferencesManager mngr = SharedPreferencesManager.getInstance(mActivity);
    	String lastUsername = mngr.loadLastUsername();
    	boolean isTemporaryGuest = mngr.loadIsTemporaryGuest();
    	if (lastUsername != null){
	    	if (isTemporaryGuest){
	    		Logger.logInfo(KTag, String.format("The user account %s is a guest account, will verify.", lastUsername));
	    		Intent intent = new Intent(mActivity, RaltatecWelcomeActivity.class);
        		intent.putExtra("id.co.raltatec.android.sdk.registration.updateCredentialsMode", true);
        		intent.putExtra("id.co.raltatec.android.sdk.requestCode", aRequestCode);
	            mActivity.startActivityForResult(intent, aRequestCode);
	    		return true;
	    	} else {
	    		Logger.logInfo(KTag, String.format("The user account %s is already verified.", lastUsername));
	    		return false;
	    	}
    	} else {
    		Logger.logInfo(KTag, "The user is not logged in, exiting account verification.");
    		return false;
    	}
    }
    
    /**
     * Verification results come back under request code 5.
     */
    public boolean verifyGuestAccount(){
    	return verifyGuestAccount(5);
    }
    
    public int getVersionCode(){
    	Logger.logInfo(KTag, "getVersionCode() Called");
    	return MgSdkOkHttp3RequestFactory.getVersionCode();
    }
    
    public String getVersionName(){
    	Logger.logInfo(KTag, "getVersionName() Called");
    	return MgSdkOkHttp3RequestFactory.getVersionName();
    }
    
    public void openRatingDialog(){
    	openRatingDialog(1);
    }
    
    /**
     * Shows the rating dialog only when no rating was recorded, level reaches the manifest level
     * threshold and the login counter reaches the manifest login threshold. Example: thresholds 5
     * and 3 with level 6 and counter 3 show it; counter 2 does not.
     */
    public void openRatingDialog(int level) {
    	Logger.logInfo(KTag, "openRatingDialog(level) Called");
    	final SharedPreferencesManager mngr = SharedPreferencesManager.getInstance(mActivity);
    	boolean hasGivenRating = mngr.hasGivenRating();
    	int loginRatingCounter = mngr.loadLoginRatingCounter();
    	int levelToOpen = ManifestData.getOpenRatingLevel(mActivity);
    	int loginToOpen = ManifestData.getOpenRatingLogin(mActivity);
    	final int minRating = ManifestData.getMinimumRatingForGoogle(mActivity);
    	Logger.logInfo(KTag, "level: " + level + "\n minRating: " + minRating + "\n hasGivenRating: " 
    						+ hasGivenRating + "\n loginCounter: " + loginRatingCounter 
    						+ "\n levelToOpen: " + levelToOpen + "\n loginToOpen: " + loginToOpen);
    	if (!hasGivenRating && levelToOpen <= level && loginToOpen <= loginRatingCounter){
	    	RatingDialogFragment dialog = RatingDialogFragment.newInstance(mActivity.getString(SdkUtils.msgRatingMessage));
	        dialog.setRatingDialogFragmentListener(new RatingDialogFragment.RatingDialogFragmentListener() {
	            @Override
	            public void onSubmit(float rating) {
	            	// The rating is saved whatever its value; only ratings at or above minRating
	            	// send the player to the store. Example: with minRating 4, a 4.5 opens the
	            	// store page and a 3 does not, but both are logged and get the finishing
	            	// status dialog.
	            	mngr.saveRating(rating);
		            if (rating >= minRating){
		            	String myAppPackageName = mActivity.getPackageName();
		            	try {
		            	    Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+myAppPackageName));
		            	    mActivity.startActivity(launchMarketIntent);
		            	} catch (ActivityNotFoundException anfe) {
		            	    Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+myAppPackageName));
		            	    mActivity.startActivity(launchMarketIntent);
		            	}
		            }
		            events().onRate(rating);
		            String supportEmail = ManifestData.getPlatform(mActivity).getSupportEmailAddress();
		            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgRatingMessageFinish) + supportEmail, false);
	            }
	            @Override
	            public void onCancel() {
	            	mngr.saveLoginRatingCounter(0);
	            }
	        });
	        dialog.showDialog(mActivity.getFragmentManager());
	        // Marked as given when the dialog is shown, not when submitted, so a cancelled dialog
	        // also stops the check above from passing again.
	        mngr.saveHasGiveRating();
    	}
    }
    
    /**
     * Opens the store page under request code 20, with the same web fallback as the rating dialog,
     * and marks the rating as given without asking for a score.
     */
    public void silentRateApps(){
    	String myAppPackageName = mActivity.getPackageName();
    	try {
    	    Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+myAppPackageName));
    	    mActivity.startActivityForResult(launchMarketIntent, 20);
    	} catch (ActivityNotFoundException anfe) {
    	    Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+myAppPackageName));
    	    mActivity.startActivityForResult(launchMarketIntent, 20);
    	}
    	SharedPreferencesManager.getInstance(mActivity).saveHasGiveRating();
    }
    
    public void openAbout(){
    	Logger.logInfo(KTag, "openAbout() Called");
    	AboutDialogFragment.newInstance(mActivity.getString(SdkUtils.msgRatingMessage)).showDialog(mActivity.getFragmentManager());
    }
    /**
     * Reads the token fresh from preferences, unlike mToken; a null or empty token only logs a
     * warning and opens nothing.
     */
    public void displayUserCenter(){
    	Logger.logInfo(KTag, "displayUserCenter() Called");
    	String token = SharedPreferencesManager.getInstance(mActivity).loadMgToken();
		if (token != null && token.length() > 0){
	    	Intent intent = new Intent(mActivity, RaltatecUserCenterActivity.class);
	        intent.putExtra("id.co.raltatec.android.sdk.requestCode", 19);
	        mActivity.startActivity(intent);
		} else {
			Logger.logWarning(KTag, "User not logged in");
		}
    }
    /**
     * loginGPGS and openGPGSAchievements register gpgsListener with the sign-in manager; the
     * achievement and leaderboard calls below use the overload without a listener.
     */
    public void loginGPGS(){
    	GamesSignInManager.getInstance(mActivity, gpgsListener).signIn();
    }
    public void openGPGSAchievements(){
    	GamesSignInManager.getInstance(mActivity, gpgsListener).showAchievements();
    }
    public void unlockAchievement(String id){
    	Logger.logInfo(KTag, "unlock Achievement: " + id);
    	GamesSignInManager.getInstance(mActivity).unlockAchievement(id);
    }
    public void unlockIncrementalAchievement(String id, int steps){
    	Logger.logInfo(KTag, "unlock Incremental Achievement: " + id);
    	GamesSignInManager.getInstance(mActivity).incrementAchievement(id, steps);
    }
    public void setLeaderboard(String id, int steps){
    	Logger.logInfo(KTag, "set Leaderboard: " + id);
    	GamesSignInManager.getInstance(mActivity).submitScore(id, steps);
    }
	/**
	 * Uses the activity passed in rather than mActivity for both the manager and the dialog, then
	 * logs a navigation event titled Cash Out.
	 */
	public void openCashOut(Activity activity, CashOutManager.CashOutListener listener){
    	Logger.logInfo(KTag, "openCashOut() Called");
    	CashOutManager.getInstance(activity).openCashOutDialog(activity, listener);
    	events().onNavigate("Cash Out");
    }
    /**
     * Adapts the sign-in manager's callback to the SDK's own PlayerStatsCallback; listener must
     * not be null, since it is called without a check.
     */
    public void getPlayerStats(Activity activity, final PlayerStatsCallback listener){
    	Logger.logInfo(KTag, "getPlayerStats() Called");
    	GamesSignInManager.getInstance(activity).checkPlayerStats(new GamesSignInManager.PlayerStatsCallback() {
			
			@Override
			public void onResult(PlayerStatsData data) {
				listener.onResult(data);
			}
		});
    }
    /**
     * The host activity must forward its onActivityResult here; each manager receives every result
     * unfiltered and in this order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	GamesSignInManager.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    	CashOutManager.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * A field initializer, so it is set during construction, before getInstance can call
     * loginGPGS. Sign-out is ignored; a sign-in reported with request code 9002 opens the
     * achievements screen.
     */
    private SignInListener gpgsListener = new SignInListener() {
		
		@Override
		public void onSignedOut(SdkErrorCode error) {
			
		}
		
		@Override
		public void onSignedIn(SdkErrorCode error, int requestCode, String message) {
			if (requestCode == 9002) openGPGSAchievements();
		}
	};

    /**
     * Receives true after a confirmed logout and false when the player cancels.
     */
    public interface ILogoutListener {
        public void onLogoutResult(boolean isLoggedOut);
    }
    
    /**
     * Non-static inner class: it reads the outer mActivity and calls the outer unlockAchievement,
     * so achievement unlocks go through whichever activity was bound last, while the event logger
     * keeps the application context.
     */
    public class Events {
        private EventLogger mEventLogger;
        private Context mContext;
 
        /**
         * Builds the logger with channel value 4363 and enables it straight away.
         */
        public Events(Context aContext) {
        	Logger.logInfo("Events", "Events(Context context) called");
            // The application context outlives any one activity, so later event calls do not
            // depend on the activity passed here.
            mContext = aContext.getApplicationContext();
            mEventLogger = EventLoggerFactory.createWithChannels(aContext, 4363);
            mEventLogger.setEnabled(true);
        }
        
        /**
         * Pushes the stored user id, name, email, login source and last server id, plus the
         * manifest product id, to the logger as one attribute bundle.
         */
        public void setUserAttributes(){
        	Logger.logInfo("Events", "setUserAttributes() Called");
        	SharedPreferencesManager mng = SharedPreferencesManager.getInstance(mContext);
        	Bundle attributes = new Bundle();
    		attributes.putString(UserAttribute.USER_ID.toString(), mng.loadLastUserId());
    		attributes.putString(UserAttribute.USER_NAME.toString(), mng.loadLastUsername());
    		attributes.putString(UserAttribute.USER_EMAIL.toString(), mng.loadLastEmail());
    		attributes.putString(UserAttribute.PRODUCT_ID.toString(), ManifestData.getProductId(mContext));
    		attributes.putString(UserAttribute.LOGIN_FROM.toString(), mng.loadLoginSource());
        	attributes.putString(UserAttribute.GAME_SERVER.toString(), mng.loadLastServerId());
			mEventLogger.setUserAttributes(mContext, attributes);
        }
        
        /**
         * The logEvent overloads map one to one onto logger methods, choosing by EventName enum or
         * free-form string name, with an optional value and attribute bundle.
         */
        public void logEvent (EventName aEventName){
        	mEventLogger.logEventName(mContext, aEventName);
        }
        public void logEvent (String aEventName){
        	mEventLogger.logEvent(mContext, aEventName);
        }
        public void logEvent (EventName aEventName, double aValue){
        	mEventLogger.logEventNameValue(mContext, aEventName, aValue);
        }
        public void logEvent (String aEventName, double aValue){
        	mEventLogger.logEventValue(mContext, aEventName, aValue);
        }
        public void logEvent (EventName aEventName, Bundle aAttributes){
        	mEventLogger.logEventNameBundle(mContext, aEventName, aAttributes);
        }
        public void logEvent (String aEventName, Bundle aAttributes){
        	mEventLogger.logEventBundle(mContext, aEventName, aAttributes);
        }
        public void logEvent (EventName aEventName, double aValue, Bundle aAttributes){
        	mEventLogger.logEventNameValueBundle(mContext, aEventName, aValue, aAttributes);
        }
        public void logEvent (String aEventName, double aValue, Bundle aAttributes){
        	mEventLogger.logEventValueBundle(mContext, aEventName, aValue, aAttributes);
        }
        
        /**
         * Lifecycle hooks for the host to call from its own callbacks; each forwards the given
         * context, not the stored one.
         */
        public void onActivateApp(Context context) {
            mEventLogger.activate(context);
        }
        public void onDeactivateApp(Context context) {
            mEventLogger.deactivate(context);
        }
     
        public void onStart(Context context) {
            mEventLogger.onStart(context);
        }
     
        public void onStop(Context context) {
            mEventLogger.onStop(context);
        }
     
        public void onDestroy(Context context) {
            mEventLogger.onDestroy(context);
        }
        
        /**
         * A resume is reported as a screen view named by activityName.
         */
        public void onResume(Context context, String activityName) {
            mEventLogger.logScreen(context, activityName);
        }
     
        public void onPause(Context context) {
            mEventLogger.onPause(context);
        }
        
        /**
         * A back press pops the logger's current category.
         */
        public void onBackPressed(Context context){
        	mEventLogger.popCategory(context);
        }
     
        public void onSaveInstanceState(Context context, Bundle outState) {
            mEventLogger.onSaveInstanceState(context, outState);
        }
     
        public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
            mEventLogger.onRestoreState(context, savedInstanceState);
        }
     
        public void onNewIntent(Context context, Intent intent) {
            mEventLogger.onNewIntent(context, intent);
        }
        
        public void onSocialLogin(String aUserId, String aLoginFrom, String aGameServer){
        	mEventLogger.logSocialLogin(mContext, aUserId, aLoginFrom, aGameServer);
        }
        
        public void onConsumeCredits(String aItemId, String aGameCurrency, int aQuantity, double aAmount){
        	mEventLogger.logConsumeCredits(mContext, aItemId, aGameCurrency, aQuantity, aAmount);
        }
        public void onCharacterCreation(String aCharacterName){
        	mEventLogger.logCharacterCreation(mContext, aCharacterName);
        }
        public void onCompleteTutorial(String aTutorialName, boolean isSuccess){
        	mEventLogger.logCompleteTutorial(mContext, aTutorialName, isSuccess);
        }
        /**
         * Argument order differs from this method's: the payment method goes to logPurchase before
         * amount and cost, and the currency last.
         */
        public void onPurchaseItem(String aSku, String aCurrency, int amount, double aCost, String aPaymentMethod){
        	mEventLogger.logPurchase(mContext, aSku, aPaymentMethod, amount, aCost, aCurrency);
        }
        public void onUseItem(String aName, String aType, int aAmount){
        	mEventLogger.logUseItem(mContext, aName, aType, aAmount);
        }
        /**
         * Logs the level with the last server id, then unlocks every configured level achievement
         * whose value is at or below aLevel. Example: achievements at 10 and 20 with aLevel 15
         * unlock only the first; a later call at 25 sends both again.
         */
        public void onAchieveLevel(int aLevel){
        	String server = SharedPreferencesManager.getInstance(mContext).loadLastServerId();
        	mEventLogger.logAchieveLevel(mContext, aLevel, server);
        	SAchievementList levels = SdkUtils.getAchievements(mActivity, SdkUtils.mgGpgsAchievementLevel);
        	if (levels != null && levels.getAchievements() != null && levels.getAchievements().size() > 0){
        		for (SAchievement ac : levels.getAchievements()){
        			if (aLevel >= ac.getValue()){
        				unlockAchievement(ac.getAchievementId());
        			}
        		}
        	}
        }
        public void onUnlockAchievement(int aType, String aId, String aDescription, String aOtherParam){
        	mEventLogger.logUnlockAchievement(mContext, aType, aId, aDescription, aOtherParam);
        }
        public void onRewarded(double aValue, String aCurrency){
        	mEventLogger.logRewarded(mContext, aValue, aCurrency);
        }
        /**
         * Logs the top-up with the fixed values 1 and gamecredits, then unlocks only the first
         * configured VIP achievement, on every top-up.
         */
        public void onTopup(int aPointAmount, double aRevenue, String aCurrency){
        	mEventLogger.logTopup(mContext, "1", "gamecredits", aPointAmount, aRevenue, aCurrency);
        	SAchievementList vips = SdkUtils.getAchievements(mActivity, SdkUtils.mgGpgsAchievementVip);
        	if (vips != null && vips.getAchievements() != null && vips.getAchievements().size() > 0){
        		for (SAchievement ac : vips.getAchievements()){
        			unlockAchievement(ac.getAchievementId());
        			break; //only one
        		}
        	}
        }
        public void onLogin(String aAccountNumber, String aLoginFrom, String aGameServer){
        	mEventLogger.logLogin(mContext, aAccountNumber, aLoginFrom, aGameServer);
        }
        public void onLogout(String aAccountNumber, String aLoginFrom){
        	mEventLogger.logLogout(mContext, aAccountNumber, aLoginFrom);
        }
        public void onRegistration(String aAccountNumber){
        	mEventLogger.logRegistration(mContext, aAccountNumber);
        }
        public void onBook(String aId, String aName, double aTotal, String aNationality){
        	mEventLogger.logBook(mContext, aId, aName, aTotal, aNationality);
        }
        public void onEngage(String aCategory, String aLabel, String aMetric){
        	mEventLogger.logEngage(mContext, aCategory, aLabel, aMetric);
        }
        public void onReengage(String aCategory, String aLabel, String aMetric){
        	mEventLogger.logReengage(mContext, aCategory, aLabel, aMetric);
        }
        public void onDisplay(String[] aItems, String aMetric, String aSource){
        	mEventLogger.logDisplay(mContext, aItems, aMetric, aSource);
        }
        public void onSelect(String[] aItems, String aMetric){
        	mEventLogger.logSelect(mContext, aItems, aMetric);
        }
        public void onRate(float aRating){
        	mEventLogger.logRate(mContext, aRating);
        }
        public void onMissionStart(String aType, String aDescription){
        	mEventLogger.logMissionStart(mContext, aType, aDescription);
        }
        public void onMissionComplete(String aId, String aName, boolean isSuccess, double aReward, String aCurrency, String aGender){
        	mEventLogger.logMissionComplete(mContext, aId, aName, isSuccess, aReward, aCurrency, aGender);
        }
        public void onCashOut(String aMethod, String aAccountNumber, double aAmount, String aCurrency, double aFee){
        	mEventLogger.logCashOut(mContext, aMethod, aAccountNumber, aAmount, aCurrency, aFee);
        }
        public void onClaimBonus(String aId, String aType, Map<String, Double> aData){
        	mEventLogger.logClaimBonus(mContext, aId, aType, aData);
        }
        public void onNavigate(String aTitle){
        	mEventLogger.logNavigate(mContext, aTitle);
        }
        public void onInvite(String aFrom, String aTo, String aMessage){
        	mEventLogger.logInvite(mContext, aFrom, aTo, aMessage);
        }
        public void onInvited(String aFrom, String aTo, String aMessage){
        	mEventLogger.logInvited(mContext, aFrom, aTo, aMessage);
        }
    }
}
