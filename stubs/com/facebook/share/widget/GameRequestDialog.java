// Stand-in for the Facebook SDK's GameRequestDialog: shows no dialog; sends the request to the given recipients (the local test user has no friends to pick) and reports to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /** Fails when no user is logged in. */
    public void show(GameRequestContent content) {
        if (callback == null) return;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            callback.onError(new FacebookException("No access token"));
            return;
        }
        List<String> recipients = content.getRecipients() == null ? new ArrayList<String>() : content.getRecipients();
        callback.onSuccess(new Result(recipients));
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
