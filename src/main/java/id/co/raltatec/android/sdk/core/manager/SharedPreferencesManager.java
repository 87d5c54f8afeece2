/*
 * Keeps login, last-server, last-action, rating, app-open, permission, log-toggle and
 * wallet-transaction state in one SharedPreferences file, whose name and keys all start with the
 * product id. Callers get the single instance through getInstance. That call runs initL, which
 * builds every key string and opens the file. A later call with a different context rebuilds the
 * keys and reopens the file. If init fails, the instance is dropped and null is returned. Save
 * methods write through an editor and apply(). Load methods turn absent keys into fixed defaults
 * such as "", -1, 0 or false. Wallet transactions are stored per app id as Gson JSON.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.model.SMember;

import java.util.HashMap;

import com.google.gson.Gson;
import app.analytics.Logger;

public class SharedPreferencesManager {

	/**
	 * Base prefix for the file name; initL appends ".p" and the product id, so each product gets
	 * its own file.
	 */
	private final static String KName = "id.co.raltatec.android.sdk.shared_prefs";
	private final static String KTag = "SharedPreferencesManager";

	/**
	 * Shared by every caller; getInstance creates it on first use and sets it back to null
	 * whenever initL throws.
	 */
	private static SharedPreferencesManager mInstance = null;

	/**
	 * Compared by identity in initL, so passing the same context again skips rebuilding the keys.
	 */
	private Context mContext = null;
	private SharedPreferences mSharedPrefs = null;

	/**
	 * The key fields below stay null until initL has run, so no save or load method works before
	 * getInstance has succeeded.
	 */
	private String mName = null;
	private String mLastUserId;
	private String mLastUsername;
	private String mLastFullname;
	private String mLastEmail;
	private String mMgToken;

	private String mLastServerId;
	private String mLastServerServerId;
	private String mLastServerNumber;
	private String mLastServerName;
	private String mLastServerUnderMaintenance;
	private String mLastServerAddress;
	private String mLastServerVersionCode;

	private String mLastActionId;
	private String mLastActionDetail;

	private String mIsVip;
	private String mIsTemporaryGuest;

	private String mPlayNowToken;
	private String mPlayNowIsTemporaryGuest;
	private String mIsLoginFromPlayNow;

	private String mLoginSourceTag;

	private String mIsFirstOpenApps;
	private String mOpenAppsCount;
	private String mHasGivenRating;
	private String mLastRatingValue;
	private String mLastRatingApkVersionNumber;
	private String mLoginRatingCounter;
	private String mProfileImageUrl;

	private String mAlreadyAskingForPermissions;

	private String mLastGWTxn;
	private String mLastGWTxn_txnId;
	private String mLastGWTxn_token;

	private String mLogToggle;

	/**
	 * Cached on the first loadOpenCountApps call, so the stored counter goes up only once for this
	 * instance.
	 */
	private Integer openAppsCount;

	private void initL (Context context) {
		// context is not ready
		if (context == null) {
			Logger.log(KTag, "Null context passed to preference manager.");
			// Thrown rather than returned, so getInstance's catch logs it and discards the
			// instance.
			throw new NullPointerException("Context is not ready.");
		}
		// context is ready, and it points to the same thing
		if (context == mContext) return;

		// else, assign new context to new variable
		mContext = context;

		String productId = ManifestData.getProductId(mContext);

		// product id is not specified
		if (productId == null) {
			// Thrown after mContext has already been assigned; getInstance then drops the whole
			// instance, so the half-initialised state is never used.
			throw new NullPointerException("Product ID is not specified.");
		}

		// With product id "42" this gives "id.co.raltatec.android.sdk.shared_prefs.p42", and the
		// user id key becomes "id.co.raltatec.android.sdk.shared_prefs.p42.last_id".
		mName = String.format("%s.p%s", KName, productId);
		
		mLastUserId = String.format("%s.%s", mName, "last_id");
		mLastUsername = String.format("%s.%s", mName, "last_username");
		mLastFullname = String.format("%s.%s", mName, "last_fullname");
		mLastEmail = String.format("%s.%s", mName, "last_email");

		mLastServerId = String.format("%s.%s", mName, "last_server.id");
		mLastServerServerId = String.format("%s.%s", mName, "last_server.server_id");
		mLastServerNumber = String.format("%s.%s", mName, "last_server.number");
		mLastServerName = String.format("%s.%s", mName, "last_server.name");
		mLastServerUnderMaintenance = String.format("%s.%s", mName, "last_server.under_maintenance");
		mLastServerAddress = String.format("%s.%s", mName, "last_server.address");
		mLastServerVersionCode = String.format("%s.%s", mName, "last_server.version_code");

		mMgToken = String.format("%s.%s", mName, "mg_token");

		mLastActionId = String.format("%s.%s", mName, "last_action.id");
		mLastActionDetail = String.format("%s.%s", mName, "last_action.detail");

		mIsVip = String.format("%s.%s", mName, "is_vip");
		mIsTemporaryGuest = String.format("%s.%s", mName, "is_temporary_guest");

		mPlayNowToken = String.format("%s.%s", mName, "click_and_play_token");
		mPlayNowIsTemporaryGuest = String.format("%s.%s", mName, "click_and_play_is_temporary_guest");
		mIsLoginFromPlayNow = String.format("%s.%s", mName, "login_from_click_and_play");

		// These three keys keep a literal %s, because an argument to String.format is not scanned
		// for specifiers. The wallet methods fill it in later: app id "a1" gives
		// "<prefix>.last_google_wallet_txn.a1.txn_id".
		mLastGWTxn = String.format("%s.%s", mName, "last_google_wallet_txn.%s");
		mLastGWTxn_txnId = String.format("%s.%s", mName, "last_google_wallet_txn.%s.txn_id");
		mLastGWTxn_token = String.format("%s.%s", mName, "last_google_wallet_txn.%s.token");
		mLoginSourceTag = String.format("%s.%s", mName, "last_login_source");
		mHasGivenRating = String.format("%s.%s", mName, "has_given_rating");
		mLastRatingValue = String.format("%s.%s", mName, "last_rating_value");
		mLastRatingApkVersionNumber = String.format("%s.%s", mName, "last_rating_apk_version");
		mLoginRatingCounter = String.format("%s.%s", mName, "login_rating_counter");

		mIsFirstOpenApps =  String.format("%s.%s", mName, "is_first_open_apps");

		mProfileImageUrl = String.format("%s.%s", mName, "profile_image_url");

		mOpenAppsCount =  String.format("%s.%s", mName, "is_open_apps_count");

		mAlreadyAskingForPermissions =  String.format("%s.%s", mName, "already_asking_for_permissions");

		mLogToggle =  String.format("%s.%s", mName, "log_toggle");

		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPrefs = mContext.getSharedPreferences(mName, 0);
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private SharedPreferencesManager () { }

	public Context getContext () { return mContext; }

	/**
	 * A null context returns null and leaves any existing instance untouched. Every non-null call
	 * runs initL, but it does real work only when the context object differs from the stored one.
	 */
	public static SharedPreferencesManager getInstance (Context context) {
		// you have to pass some context
		if (context == null) return null;

		// generate 1 instance for this class, and initialize it
		if (mInstance == null) {
			mInstance = new SharedPreferencesManager();
			try {
				// If this fails, the instance built a line earlier is thrown away, so the next
				// call starts again from scratch.
				mInstance.initL(context);
			} catch (Exception e) {
				Logger.logError(KTag, "Failed to instantiate preference manager.", e);
				mInstance = null;
			}

			// and return it
			return mInstance;
		}

		// given instance is already exists
		// update its context
		try {
			// A failure here discards an instance that was working before, and the caller gets
			// null.
			mInstance.initL(context);
		} catch (Exception e) {
			Logger.logError(KTag, "Failed to initialize preference manager.", e);
			mInstance = null;
		}

		// return the instance
		return mInstance;
	}

	public void saveLastId(String lastId) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mLastUserId, lastId);
		editor.apply();
	}

	public String loadLastUserId() {
		try {
			// An absent key reads as "". The catch returns null, for example when the key holds a
			// value of another type (getString throws ClassCastException).
			return mSharedPrefs.getString(mLastUserId, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveLastUsername(String lastUsername) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mLastUsername, lastUsername);
		editor.apply();
	}

	public String loadLastUsername() {
		try {
			return mSharedPrefs.getString(mLastUsername, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveLastFullname(String lastFullname) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mLastFullname, lastFullname);
		editor.apply();
	}

	public String loadLastFullname() {
		try {
			return mSharedPrefs.getString(mLastFullname, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveLastEmail(String lastEmail) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mLastEmail, lastEmail);
		editor.apply();
	}

	public String loadLastEmail() {
		try {
			return mSharedPrefs.getString(mLastEmail, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveMember(SMember member) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		// The id is stored as text, and loadLastMember turns it back into a number with
		// Long.parseLong.
		editor.putString(mLastUserId, String.valueOf(member.getId()));
		editor.putString(mLastUsername, member.getUsername());
		editor.putString(mLastFullname, member.getFullname());
		editor.putString(mLastEmail, member.getEmail());
		editor.putString(mMgToken, member.getToken());
		// These booleans are written by saveMember, but loadLastMember gets the temporary-guest
		// value from loadIsTemporaryGuest, which looks at the username and email rather than this
		// flag.
		editor.putBoolean(mIsVip, member.getIsVip());
		editor.putBoolean(mIsTemporaryGuest, member.getIsTemporaryGuest());
		editor.putString(mLoginSourceTag, member.getLoginSource());
		editor.putString(mProfileImageUrl, member.getImageUrl());

		editor.apply();
	}

	public SMember loadLastMember() {
		// An absent id (nothing saved yet) reads as 0, the id of a member that was never set
		String lastUserId = loadLastUserId();
		// The fields are read one key at a time, and the constructor's argument order differs from
		// the order saveMember writes them. Check the SMember signature before reordering
		// anything.
		SMember member = new SMember(lastUserId.isEmpty() ? 0 : Long.parseLong(lastUserId), 
									 loadLastUsername(), 
									 loadLastFullname(), 
									 loadMgToken(), 
									 loadIsVip(),
									 loadLastEmail(), 
									 loadIsTemporaryGuest(), 
									 loadLoginSource(), 
									 0,
		 							 loadLastProfileImageUrl());

		return member;
	}

	/**
	 * A null server writes sentinels (-1, "", false) instead of removing keys. loadLastServer
	 * treats id -1 as no server.
	 */
	public void saveLastServer(SGameServer gameServer) {
		if (gameServer != null) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putLong(mLastServerId, gameServer.getId());
			editor.putLong(mLastServerServerId, gameServer.getServerId());
			editor.putInt(mLastServerNumber, gameServer.getNumber());
			editor.putString(mLastServerName, gameServer.getName());
			editor.putBoolean(mLastServerUnderMaintenance, gameServer.isUnderMaintenance());
			editor.putString(mLastServerAddress, gameServer.getAddress());
			editor.putInt(mLastServerVersionCode, gameServer.getVersionCode());
			editor.apply();
		} else {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putLong(mLastServerId, -1);
			editor.putLong(mLastServerServerId, -1);
			editor.putInt(mLastServerNumber, -1);
			editor.putString(mLastServerName, "");
			editor.putBoolean(mLastServerUnderMaintenance, false);
			editor.putString(mLastServerAddress, "");
			editor.putInt(mLastServerVersionCode, -1);
			editor.apply();
		}
	}

	public String loadLastServerId() {
		try {
			// Returns the server_id value, not the row id. It is null only when the key was never
			// written; after logoutUser or saveLastServer(null) it returns "-1".
			return mSharedPrefs.contains(mLastServerServerId) ? String.valueOf(mSharedPrefs.getLong(mLastServerServerId, -1)) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public SGameServer loadLastServer () {
		try {
			// The defaults match the sentinels written on clear, so "never saved" and "cleared"
			// read the same way.
			long id = mSharedPrefs.getLong(mLastServerId, -1);
			long serverId = mSharedPrefs.getLong(mLastServerServerId, -1);
			int number = mSharedPrefs.getInt(mLastServerNumber, -1);
			String name = mSharedPrefs.getString(mLastServerName, "");
			boolean underMaintenance = mSharedPrefs.getBoolean(mLastServerUnderMaintenance, false);
			String address = mSharedPrefs.getString(mLastServerAddress, "");
			int versionCode = mSharedPrefs.getInt(mLastServerVersionCode, -1);
			// Only the row id decides whether a server exists; the other fields are not checked.
			if (id == -1) 
				return null;

			return new SGameServer(
				id, 
				serverId, 
				number, 
				name, 
				underMaintenance, 
				address, 
				versionCode
			);
		} catch (Exception ex) {
			return null;
		}
	}

	public void saveMgToken(String mgToken) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mMgToken, mgToken);
		editor.apply();
	}

	/**
	 * Clears the token, login source, server fields (same sentinels as saveLastServer(null)), VIP
	 * and guest flags in one apply. Id, username, full name, email and profile image are kept, so
	 * loadLastMember still returns them with an empty token.
	 */
	public void logoutUser() {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mMgToken, "");
		editor.putString(mLoginSourceTag, "");
		editor.putLong(mLastServerId, -1);
		editor.putLong(mLastServerServerId, -1);
		editor.putInt(mLastServerNumber, -1);
		editor.putString(mLastServerName, "");
		editor.putBoolean(mLastServerUnderMaintenance, false);
		editor.putString(mLastServerAddress, "");
		editor.putInt(mLastServerVersionCode, -1);
		editor.putBoolean(mIsVip, false);
		editor.putBoolean(mIsTemporaryGuest, false);
		editor.apply();
	}

	public void saveLoginSource(String loginSource) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(mLoginSourceTag, loginSource);
        editor.apply();
	}

	public String loadLastProfileImageUrl() {
		try {
			return mSharedPrefs.getString(mProfileImageUrl, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveLastProfileImageUrl(String profileUrl) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mProfileImageUrl, profileUrl);
		editor.apply();
	}

	public String loadLoginSource() {
		try {
			return mSharedPrefs.getString(mLoginSourceTag, "");
		} catch (Exception e) {
			return null;
		}
	}

	public String loadMgToken() {
		try {
			return mSharedPrefs.getString(mMgToken, "");
		} catch (Exception e) {
			return null;
		}
	}

	public void saveLastAction(int actionId) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt(mLastActionId, actionId);
		editor.apply();
	}

	/**
	 * Only this overload writes the detail key; the one-argument version leaves the previous
	 * detail in place.
	 */
	public void saveLastAction(int actionId, int actionDetail) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt(mLastActionId, actionId);
		editor.putInt(mLastActionDetail, actionDetail);
		editor.apply();
	}

	/**
	 * Boxed Integer; -1 means no action was ever saved or the read failed.
	 */
	public Integer loadLastActionId() {
		try {
			return mSharedPrefs.getInt(mLastActionId, -1);
		} catch (Exception e) {
			return -1;
		}
	}

	public Integer loadLastActionDetail() {
		try {
			return mSharedPrefs.getInt(mLastActionDetail, -1);
		} catch (Exception e) {
			return -1;
		}
	}

	public void saveIsVip(boolean isVip) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mIsVip, isVip);
		editor.apply();
	}

	public boolean loadIsVip() {
		return mSharedPrefs.getBoolean(mIsVip, false);
	}

	public void saveIsTemporaryGuest(boolean isTemporaryGuest) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mIsTemporaryGuest, isTemporaryGuest);
		editor.apply();
	}

	public boolean loadIsTemporaryGuest() {
		// temporary guests get an e-mail of the form "<username>@<username>.com"
		String username = loadLastUsername();
		String email = String.format("%s@%s.com", username, username);
		if(loadLastEmail().equalsIgnoreCase(email))
			return true;
		return false;
	}

	public void savePlayNowToken(String token) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mPlayNowToken, token);
		editor.apply();
	}

	public String loadPlayNowToken() {
		try {
			return mSharedPrefs.getString(mPlayNowToken, "");
		} catch (Exception e) {
			return null;
		}
	}

	public boolean loadPlayNowIsTemporaryGuest() {
		return mSharedPrefs.getBoolean(mPlayNowIsTemporaryGuest, false);
	}

	public void savePlayNowIsTemporaryGuest(boolean isTemporaryGuest) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mPlayNowIsTemporaryGuest, isTemporaryGuest);
		editor.apply();
	}

	public void saveIsLoginFromPlayNow(boolean isLoginFromPlayNow) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mIsLoginFromPlayNow, isLoginFromPlayNow);
		editor.apply();
	}

	public boolean loadIsLoginFromPlayNow() {
		try {
			return mSharedPrefs.getBoolean(mIsLoginFromPlayNow, false);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the flag, the value and the app version together in one apply. If the package lookup
	 * fails, the version key keeps its old value but the flag and value are still saved.
	 */
	public void saveRating(float rating) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mHasGivenRating, true);
		editor.putFloat(mLastRatingValue, rating);

		try {
			// versionCode of the running app's own package, taken at the moment of rating.
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			editor.putInt(mLastRatingApkVersionNumber, pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		editor.apply();
	}

	public void saveHasGiveRating() {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mHasGivenRating, true);
		editor.apply();
	}

	public boolean hasGivenRating() {
		try {
			return mSharedPrefs.getBoolean(mHasGivenRating, false);
		} catch (Exception e) {
			return false;
		}
	}

	public float loadLastRatingValue() {
		try {
			// -1 means no rating has been stored.
			return mSharedPrefs.getFloat(mLastRatingValue, -1);
		} catch (Exception e) {
			return -1;
		}
	}

	public int loadLastRatingApkVersionCode() {
		try {
			return mSharedPrefs.getInt(mLastRatingApkVersionNumber, -1);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Defaults to 0 when nothing is saved; only saveLoginRatingCounter changes it.
	 */
	public int loadLoginRatingCounter() {
		try {
			return mSharedPrefs.getInt(mLoginRatingCounter, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The first call on an instance reads the stored count and writes count + 1; later calls
	 * return the cached value without writing. Example: stored 3 returns 3 and stores 4. Every
	 * further call returns 3 until a new instance is created.
	 */
	public int loadOpenCountApps() {
		try {
			if (openAppsCount == null) {
				openAppsCount = mSharedPrefs.getInt(mOpenAppsCount, 0);
				SharedPreferences.Editor editor = mSharedPrefs.edit();
				editor.putInt(mOpenAppsCount, openAppsCount + 1);
				editor.apply();
			}

			return openAppsCount;
		} catch (Exception e) {
			return openAppsCount;
		}
	}

	public void saveAlreadyAskingForPermissions(boolean alreadyAsking) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mAlreadyAskingForPermissions, alreadyAsking);
		editor.apply();
	}

	public boolean isAlreadyAskingForPermissions() {
		try {
			return mSharedPrefs.getBoolean(mAlreadyAskingForPermissions, false);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isFirstOpenApps() {
		try {
			// Read-then-clear: only the first call for this product returns true (from the
			// default), and every call after that returns false.
			boolean isFirstOpen = mSharedPrefs.getBoolean(mIsFirstOpenApps, true);
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putBoolean(mIsFirstOpenApps, false);
			editor.apply();
			return isFirstOpen;
		} catch (Exception e) {
			return true;
		}
	}

	public void saveLoginRatingCounter(int counter) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt(mLoginRatingCounter, counter);
		editor.apply();
	}

	public void saveLastGWTxn (String appId, String txnId, String token) {
		// Fills the %s placeholder in each template with the app id, so every app id has its own
		// set of keys.
		String sLastGWTxn = String.format(mLastGWTxn, appId);
		String sLastGWTxn_txnId = String.format(mLastGWTxn_txnId, appId);
		String sLastGWTxn_token = String.format(mLastGWTxn_token, appId);

		HashMap<String, String> txnMap = new HashMap<>();
		// The map keys are the full per-app key strings, so the loaders have to rebuild exactly
		// the same strings to find the entries.
		txnMap.put(sLastGWTxn_txnId, txnId);
		txnMap.put(sLastGWTxn_token, token);

		MapWrapper wrapper = new MapWrapper();
		wrapper.setMap(txnMap);

		Gson serializer = new Gson();
		// Produces {"map":{"<txn_id key>":"<txnId>","<token key>":"<token>"}}. Only the outer key
		// is stored in preferences.
		String json = serializer.toJson(wrapper);

		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(sLastGWTxn, json);
		editor.apply();
	}

	private HashMap<String, String> loadLastGWTxn (String appId) {
		String sLastGWTxn = String.format(mLastGWTxn, appId);

		Gson serializer = new Gson();
		// An absent or cleared entry reads as "", and Gson's fromJson returns null for an empty
		// string, so such an entry leads to the null branch.
		String json = mSharedPrefs.getString(sLastGWTxn, "");
		MapWrapper wrapper = serializer.fromJson(json, MapWrapper.class);
		if (wrapper != null) {
			return wrapper.getMap();
		} else {
			return null;
		}
	}

	/**
	 * Writes "" rather than removing the key; loadLastGWTxn reads "" as having no transaction.
	 */
	public void clearLastGWTxn (String appId) {
		String sLastGWTxn = String.format(mLastGWTxn, appId);

		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(sLastGWTxn, "");
		editor.apply();
	}

	/**
	 * Each call parses the whole stored JSON again; the result is null when nothing is stored for
	 * the app id.
	 */
	public String loadLastGWTxnId (String appId) {
		String sLastGWTxn_txnId = String.format(mLastGWTxn_txnId, appId);
		HashMap<String, String> txnMap = loadLastGWTxn(appId);
		if (txnMap != null) {
			return txnMap.get(sLastGWTxn_txnId);
		} else {
			return null;
		}
	}

	public String loadLastGWToken (String appId) {
		String sLastGWTxn_token = String.format(mLastGWTxn_token, appId);
		HashMap<String, String> txnMap = loadLastGWTxn(appId);
		if (txnMap != null) {
			return txnMap.get(sLastGWTxn_token);
		} else {
			return null;
		}
	}

	/**
	 * Flips the stored flag, with absent counting as off, so the first call turns logging on.
	 * Logger is then enabled or disabled to match the new value.
	 */
	public void switchLogOnOff () {
		SharedPreferences.Editor editor = mSharedPrefs.edit();

		boolean result;
		if (loadLogToggle()) {
			result = false;
		} else {
			result = true;
		}

		editor.putBoolean(mLogToggle, result);
		editor.apply();

		if (result) {
			Logger.enable();
			Logger.log(KTag, "Log turned on");
		} else {
			Logger.disable();
			Logger.log(KTag, "Log turned off");
		}
	}

	public boolean loadLogToggle () {
		return mSharedPrefs.getBoolean(mLogToggle, false);
	}

	/**
	 * Holder whose single map field is passed to Gson for the wallet transaction
	 * entries.
	 */
	public class MapWrapper {
		/**
		 * The field name "map" becomes the JSON key, so renaming it makes JSON saved before the
		 * rename unreadable.
		 */
		private HashMap<String, String> map;

		public HashMap<String, String> getMap() {
			return map;
		}

		public void setMap(HashMap<String, String> map) {
			this.map = map;
		}
	}
}
