// Stand-in for the Facebook SDK's GraphRequest: there is no Graph server here. A friends request answers an empty list (the local test user has no friends); a "me" request answers the asked fields of the local test user. Without a token either request fails.
package com.facebook;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONArrayCallback friendsCallback;
    private final GraphJSONObjectCallback meCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback friendsCallback, GraphJSONObjectCallback meCallback) {
        this.accessToken = accessToken;
        this.friendsCallback = friendsCallback;
        this.meCallback = meCallback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers at once; without a token the request fails (no result). */
    public void executeAsync() {
        if (meCallback != null) {
            meCallback.onCompleted(accessToken == null ? null : me(), new GraphResponse());
        } else {
            friendsCallback.onCompleted(accessToken == null ? null : new JSONArray(), new GraphResponse());
        }
    }

    /** The token's user with the fields asked in "fields" (by default id and name). */
    private JSONObject me() {
        JSONObject user = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) user.put("id", accessToken.getUserId());
                if (field.equals("name")) user.put("name", LoginManager.TEST_USER_NAME);
                if (field.equals("email")) user.put("email", LoginManager.TEST_USER_EMAIL);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
