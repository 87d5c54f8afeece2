// Stand-in for the Facebook SDK's GraphRequest: there is no Graph server here, and the local test user has no friends, so a friends request answers an empty list.
package com.facebook;

import org.json.JSONArray;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Answers at once; without a token the request fails (no list). */
    public void executeAsync() {
        callback.onCompleted(accessToken == null ? null : new JSONArray(), new GraphResponse());
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
