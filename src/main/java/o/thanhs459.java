/*
 * Bridges the game's Facebook requests to the Facebook Android SDK: login, friend listing,
 * game-request invites and a saved login-origin value for each scope. Each asynchronous SDK result
 * goes back to FacebookServiceAndroid's static callbacks inside activity.runOnGLThread, so the
 * game sees results only on the engine's GL thread. Login and invite register their callbacks on
 * the caller's CallbackManager before starting the SDK flow, so the flow's activity results must
 * reach that manager for any callback to fire. The friend list relies on loadAccessToken, which
 * rejects a missing or expired token.
 */
package o;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;

import app.analytics.FriendListHost;

import lannoren.client.FacebookServiceAndroid;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Facebook delegate that FacebookServiceAndroid loads by name. Results go back to the game through
 * FacebookServiceAndroid's native callbacks, on the engine's GL thread.
 */
public class thanhs459 {

    /** doLogin */
    public static void Thanhhoai387(String scope, CallbackManager callbackManager, final Cocos2dxActivity activity) {
        // The callback is registered on the shared LoginManager before logInWithReadPermissions
        // below starts the flow, so no result can arrive before it is in place.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // On success the user id and token string are held here and reported only when the
                // profile request completes, so the game gets one success callback carrying all
                // four values.
                final AccessToken token = result.getAccessToken();
                // The player's name and e-mail come from a "me" request; when it fails they stay null.
                GraphRequest me = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject player, GraphResponse response) {
                        // The report is posted to the GL thread, as every result in this class is.
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                FacebookServiceAndroid.onFBLogin(FacebookServiceAndroid.CD_SUCCESS, token.getUserId(), token.getToken(),
                                        player == null ? null : player.optString("name", null), player == null ? null : player.optString("email", null));
                            }
                        });
                    }
                });
                // The Graph API returns email only when it is named in the fields parameter, so
                // id, name and email are asked for explicitly before the request is sent.
                Bundle fields = new Bundle();
                fields.putString("fields", "id,name,email");
                me.setParameters(fields);
                me.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error report only a status code, with no user data, through the
                // shared login helper.
                login(activity, FacebookServiceAndroid.CD_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                login(activity, FacebookServiceAndroid.CD_ERROR);
            }
        });
        // The read permissions include email and user_friends, which the profile request and the
        // friend listing draw on.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
    }

    /** selectFacebookFriendToInvite: the request dialog lets the player pick the friends. */
    public static void Thanhhoai387(String scope, boolean includeDetails, int capCount, CallbackManager callbackManager, Cocos2dxActivity activity) {
        // The cast selects the invite overload; a null id array makes it build the request without
        // recipients.
        Thanhhoai387(scope, (String[]) null, callbackManager, activity);
    }

    /** getFriendsFromFB */
    public static void Thanhhoai387(String scope, boolean isAppFriends, String parameters, int capCount, final Cocos2dxActivity activity) {
        // This goes through loadAccessToken, so an expired token counts as none.
        AccessToken token = Thanhhoai387(scope);
        // The host, given the activity and capCount, receives the result in both branches.
        FriendListHost host = new FriendListHost(activity, capCount);
        if (token == null) {
            // Without a token no request is made; the host reports it as a failed one.
            host.onCompleted(null, null);
            return;
        }
        // executeAsync returns at once; the host's onCompleted receives the friend list later.
        GraphRequest.newMyFriendsRequest(token, host).executeAsync();
    }

    /** showInviteFriendPopup */
    public static void Thanhhoai387(String scope, String[] ids, CallbackManager callbackManager, final Cocos2dxActivity activity) {
        // A new dialog is made for each call and is registered on the caller's CallbackManager
        // before show.
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The recipient ids are turned into a String array for the native callback; cancel
                // and error pass null instead.
                invited(activity, FacebookServiceAndroid.CD_SUCCESS, result.getRequestRecipients().toArray(new String[0]));
            }

            @Override
            public void onCancel() {
                invited(activity, FacebookServiceAndroid.CD_CANCEL, null);
            }

            @Override
            public void onError(FacebookException error) {
                invited(activity, FacebookServiceAndroid.CD_ERROR, null);
            }
        });
        // The scope string is used as the request message.
        GameRequestContent.Builder content = new GameRequestContent.Builder().setMessage(scope);
        // Recipients are set only when ids are given; otherwise the dialog leaves the choice to
        // the player.
        if (ids != null) content.setRecipients(Arrays.asList(ids));
        dialog.show(content.build());
    }

    /** loadAccessToken: null when there is no valid token. */
    public static AccessToken Thanhhoai387(String scope) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token is treated like no token, so callers need only a null check.
        return token != null && !token.isExpired() ? token : null;
    }

    /** getFBLoginFrom */
    public static Integer Thanhhoai387(String scope, Cocos2dxActivity activity) {
        // The key is the shared prefix plus scope, so each scope has its own slot; 0 is returned
        // when nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(FacebookServiceAndroid.FACEBOOK_LOGIN_FROM_KEY + scope, 0);
    }

    /** setFBLoginFrom */
    public static void Thanhhoai387(String scope, int loginFrom, Cocos2dxActivity activity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // apply commits in memory at once and writes to disk in the background, without waiting
        // for the write.
        editor.putInt(FacebookServiceAndroid.FACEBOOK_LOGIN_FROM_KEY + scope, loginFrom).apply();
    }

    /**
     * Results without user data use the one-argument onFBLogin.
     */
    private static void login(Cocos2dxActivity activity, final int status) {
        activity.runOnGLThread(new Runnable() {
            public void run() {
                FacebookServiceAndroid.onFBLogin(status);
            }
        });
    }

    /**
     * The ids pass through unchanged; they are non-null only when the dialog succeeded.
     */
    private static void invited(Cocos2dxActivity activity, final int status, final String[] ids) {
        activity.runOnGLThread(new Runnable() {
            public void run() {
                FacebookServiceAndroid.onFBFriendInvited(status, ids);
            }
        });
    }
}
