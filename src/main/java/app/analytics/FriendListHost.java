/*
 * Turns a Graph friends response into three index-aligned arrays (id, name, picture URL) and hands
 * them to FacebookServiceAndroid.onFBFriendListReturn on the Cocos2d-x GL thread; a null array
 * reports CD_ERROR and an empty one goes to FriendListReturnRunnable.
 */
package app.analytics;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import lannoren.client.FacebookServiceAndroid;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives a friends request for the game and posts the list to it on the GL thread, at most
 * capCount friends. An empty list is posted through FriendListReturnRunnable; no list (a failed
 * request) as an error.
 */
public class FriendListHost implements GraphRequest.GraphJSONArrayCallback {
    final Cocos2dxActivity activity;
    private final int capCount;

    public FriendListHost(Cocos2dxActivity activity, int capCount) {
        this.activity = activity;
        this.capCount = capCount;
    }

    @Override
    public void onCompleted(JSONArray friends, GraphResponse response) {
        if (friends == null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FacebookServiceAndroid.onFBFriendListReturn(FacebookServiceAndroid.CD_ERROR);
                }
            });
            return;
        }
        if (friends.length() == 0) {
            activity.runOnGLThread(new FriendListReturnRunnable(this));
            return;
        }
        // With 5 friends and capCount 3, only indexes 0 to 2 are sent; a capCount of 0 sends empty
        // arrays with CD_SUCCESS.
        int count = Math.min(friends.length(), capCount);
        // Final so the runnable posted below can capture them; ids[i], names[i] and pictures[i]
        // describe the same friend.
        final String[] ids = new String[count];
        final String[] names = new String[count];
        final String[] pictures = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject friend = friends.optJSONObject(i);
            ids[i] = friend.optString("id");
            names[i] = friend.optString("name");
            JSONObject picture = friend.optJSONObject("picture");
            // A friend with no picture object gets a null URL at its index, while a missing id or
            // name becomes an empty string through optString.
            pictures[i] = picture == null ? null : picture.optJSONObject("data").optString("url");
        }
        activity.runOnGLThread(new Runnable() {
            public void run() {
                FacebookServiceAndroid.onFBFriendListReturn(FacebookServiceAndroid.CD_SUCCESS, ids, names, pictures, null);
            }
        });
    }
}
