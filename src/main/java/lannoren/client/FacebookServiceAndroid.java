package lannoren.client;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import app.analytics.ReflectiveBootstrap;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static bridge between the native game code and Facebook login. init must run before any method
 * that passes the activity or callback manager.
 */
public class FacebookServiceAndroid {

    /**
     * Set only by init; each call passes whatever these hold at that moment.
     */
    private static Cocos2dxActivity cocosActivity;
    private static CallbackManager callbackManager;

    /**
     * Status codes passed to the native callbacks.
     */
    public static final int CD_SUCCESS = 0;
    public static final int CD_ERROR = 1;
    public static final int CD_CANCEL = 2;
    public static final String FACEBOOK_LOGIN_FROM_KEY = "fbLoginFrom_";

    /**
     * The instance constructor
     */
    FacebookServiceAndroid() {
        super();
    }

    /**
     * Initialize FacebookService
     * @param activity
     * @param callbackManager
     */
    public static void init(final Cocos2dxActivity activity, final CallbackManager callbackManager) {
        FacebookServiceAndroid.cocosActivity = activity;
        FacebookServiceAndroid.callbackManager = callbackManager;
    }

    /**
     * Native callback for the result of a facebook login.
     */
    public static native void onFBLogin(int status, String facebookId, String token, String name, String email);
    
    /**
     * Reports a status with every user field set to null.
     */
    public static void onFBLogin(int status) {
    	onFBLogin(status,null,null, null, null);
    }
    
    /**
     * Native callback for the result of a facebook logout.
     */
    public static native void onFBLogout(int status);

    /**
     * Native callback returning a friend list from facebook.
     */
    public static native void onFBFriendListReturn(int status, String[] facebookIds, String[] names, String[] urlUser, String nextCursor);
    
    /**
     * Reports a status with no ids, names, pictures or cursor.
     */
    public static void onFBFriendListReturn(int status) {
        onFBFriendListReturn(status,null,null,null,null);
    }

    /**
     * Native callback for invited friends.
     */
    public static native void onFBFriendInvited(int status, String[] facebookIds);

    /**
     * The login work lives in a class loaded by name. All its methods share one name, and the
     * parameter types here pick the overload, so they must match the delegate exactly.
     */
    public static void doLogin(final String scope) throws Throwable {
    	try {
			ReflectiveBootstrap.invokeDelegate("o.thanhs459")
					.getMethod("Thanhhoai387", String.class, CallbackManager.class, Cocos2dxActivity.class)
					.invoke(null, scope, callbackManager, cocosActivity);
		} catch (Throwable e) {
			throw delegateError(e);
		}
    }

    /**
     * The exception raised inside the delegate rather than the reflection wrapper; one raised
     * before the delegate runs has no cause and is returned as is.
     */
    private static Throwable delegateError(Throwable e) {
        return e.getCause() != null ? e.getCause() : e;
    }

    /**
     * Logout facebook
     */
    public static void doLogout(final String scope) {
        // Logout is done locally and at once, so success is reported straight away without waiting
        // for a callback.
        LoginManager.getInstance().logOut();
        onFBLogout(CD_SUCCESS);
    }

    /**
     * Get Facebook Id
     * @param scope Scope of facebook.
     * @return the user id, or null when there is no access token.
     * @throws Throwable
     */
    public static String getFBId(final String scope) throws Throwable {
        AccessToken token = loadAccessToken(scope);
        return token != null ? token.getUserId() : null;
    }

    /**
     * Check facebook login
     * @param scope Scope of facebook.
     * @return true if there is an access token.
     * @throws Throwable
     */
    public static boolean isFacebookLogedIn(final String scope) throws Throwable {
        return loadAccessToken(scope) != null;
    }

    /**
     * Check the user_friends permission
     * @param scope Scope of facebook.
     * @return true if the access token has the user_friends permission.
     * @throws Throwable
     */
    public static boolean hasGrantedUserFriends(final String scope) throws Throwable {
        AccessToken token = loadAccessToken(scope);
        return (token != null && token.getPermissions().contains("user_friends"));
    }

    /**
     * Select Facebook friends to invite
     * @param scope Scope of facebook.
     * @throws Throwable
     */
    public static void selectFacebookFriendToInvite(final String scope, final boolean includeDetails, final int capCount) throws Throwable {
        try {
            // Same delegate method name as doLogin; the boolean and int parameters select this
            // overload.
            ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class, Boolean.TYPE, Integer.TYPE, CallbackManager.class, Cocos2dxActivity.class)
                    .invoke(null, scope, includeDetails, capCount, callbackManager, cocosActivity);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }

    /**
     * Get Facebook Friends
     * @param scope Scope of facebook.
     */
    public static void getFriendsFromFB(final String scope, final boolean isAppFriends, final String parameters, final int capCount) throws Throwable {
        try {
            ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class, Boolean.TYPE, String.class, Integer.TYPE, Cocos2dxActivity.class)
                    .invoke(null, scope, isAppFriends, parameters, capCount, cocosActivity);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }

    /**
     * Call Facebook Invite Friend Popup
     * @param scope Scope of facebook.
     * @param IDs List of FacebookIDs.
     */
    public static void showInviteFriendPopup(final String scope, final String IDs[]) throws Throwable {
        try {
            ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class, String[].class, CallbackManager.class, Cocos2dxActivity.class)
                    .invoke(null, scope, IDs, callbackManager, cocosActivity);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }

    /**
     * Get FACEBOOK APPLICATION ID
     */
    public static String getFbAppId() {
        return FacebookSdk.getApplicationId();
    }

    /**
     * Set FACEBOOK APPLICATION ID
     */
    public static void setFbAppId(final String fbAppId) {
        FacebookSdk.setApplicationId(fbAppId);
    }

    public static AccessToken loadAccessToken(final String scope) throws Throwable {
        try {
            // The delegate's result is cast to AccessToken; null means no token.
            return (AccessToken) ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class)
                    .invoke(null, scope);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }


    /**
     * Get where the facebook login was started from
     * @param scope Scope of facebook.
     * @throws Throwable
     */
    public static int getFBLoginFrom(final String scope) throws Throwable {
        try {
            // The result is unboxed to int, so the delegate must return a non-null Integer.
            return (Integer) ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class, Cocos2dxActivity.class)
                    .invoke(null, scope, cocosActivity);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }

    public static void setFBLoginFrom(final String scope, final int FBLoginFrom) throws Throwable {
        try {
            // Stores the value through the delegate, keyed by scope and using the activity.
            ReflectiveBootstrap.invokeDelegate("o.thanhs459")
                    .getMethod("Thanhhoai387", String.class, Integer.TYPE, Cocos2dxActivity.class)
                    .invoke(null, scope, FBLoginFrom, cocosActivity);
        } catch (Throwable e) {
            throw delegateError(e);
        }
    }
}
