// Stand-in for the MoEngage SDK's public entry point: owns the MoEController and forwards the app's calls to it.
package com.moe.pushlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.moe.pushlibrary.internal.MoEAsyncTask;
import com.moe.pushlibrary.internal.MoEController;
import com.moengage.inapp.InAppManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoEHelper {

    public static final String TAG = "MoEHelper";
    private static final String KEY_RECREATED = "moe_recreated";

    private static MoEHelper instance;
    /** One controller for every helper, so the service is bound once. */
    private static MoEController delegate;
    private static int activityCounter = 0;

    private final Context context;
    private Intent newIntent;
    private boolean recreated;

    public MoEHelper(Context context) {
        this.context = context.getApplicationContext();
        synchronized (MoEHelper.class) {
            if (null == delegate) delegate = new MoEController(this.context);
            if (null == instance) instance = this;
        }
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (null == instance) new MoEHelper(context);
        return instance;
    }

    public MoEController getDelegate() {
        return delegate;
    }

    public static int getActivityCounter() {
        return activityCounter;
    }

    public static boolean isAppInForeground() {
        return activityCounter > 0;
    }

    public void onStart(Activity activity) {
        activityCounter++;
        InAppManager.getInstance().setCurrentActivity(activity);
        delegate.onStart(activity, newIntent);
        newIntent = null;
    }

    public void onStop(Activity activity) {
        activityCounter--;
        if (!activity.isChangingConfigurations() && activity == InAppManager.getInstance().getCurrentActivity()) {
            InAppManager.getInstance().setCurrentActivity(null);
        }
        delegate.onStop(activity, activity.isChangingConfigurations());
    }

    public void onResume(Activity activity) {
        delegate.onResume(activity, recreated);
        recreated = false;
    }

    /** Nothing to do on pause: the controller works on start and stop. */
    public void onPause(Activity activity) {
    }

    /** The intent is handed to the controller on the next start. */
    public void onNewIntent(Activity activity, Intent intent) {
        newIntent = intent;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != outState) outState.putBoolean(KEY_RECREATED, true);
    }

    /** A restored state means the activity was recreated, so its next resume is a configuration change. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        recreated = null != savedInstanceState && savedInstanceState.getBoolean(KEY_RECREATED);
    }

    public void trackEvent(String eventName, JSONObject attributes) {
        delegate.trackEvent(eventName, attributes);
    }

    public void setUserAttribute(Map<String, Object> attributes) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                json.put(e.getKey(), null == e.getValue() ? JSONObject.NULL : e.getValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "MoEHelper: setUserAttribute", e);
        }
        delegate.setUserAttribute(json);
    }

    public void setExistingUser(boolean existing) {
        delegate.setExistingUser(existing, context);
    }

    public void syncInteractionDataNow() {
        delegate.sendInteractionData();
    }

    /** No in-app is shown on the current screen; the next activity start sets a screen again. */
    public void suppressInAppMessageHere(boolean suppress) {
        if (suppress) InAppManager.getInstance().setCurrentActivity(null);
    }

    /** Queues every message until MoEController.handleLogout has wiped the user's data off the main thread. */
    public void logoutUser() {
        MoEController.logoutInProgress = true;
        new MoEAsyncTask<Void, Void>(new MoEAsyncTask.AsyncCallbacks<Void, Void>() {
            @Override
            public Void doInBackground(Context ctx, Void v) {
                MoEController.handleLogout(ctx);
                return null;
            }

            @Override
            public void onTaskCompleted(Context ctx, Void v) {
            }
        }, null, context).executeTask();
    }
}
