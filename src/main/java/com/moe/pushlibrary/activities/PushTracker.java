/*
 * Handles a tap on a push notification: it records the click, cleans up, routes the user onward
 * and then closes itself. It checks the intent and its extras, suppresses in-app messages, and has
 * the push listener dismiss the notification and log the click. It then deletes cached images for
 * the campaign, if the extras name one. Next it either passes the action_tag to ActionManager or
 * lets the listener redirect. It syncs interaction data if a web URL was present, then finishes.
 */
package com.moe.pushlibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.ActionManager;
import com.moengage.push.MoEngageNotificationUtils;
import com.moengage.push.PushManager;
import com.moengage.push.PushMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTracker extends FragmentActivity {

    /**
     * Read once when the class loads, so changing debug mode later has no effect on this activity.
     */
    private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            Log.d(MoEHelper.TAG, "PushTracker:Reached --------------");
        }
        final Intent intent = getIntent();
        // With no intent or no extras there is nothing to track, so the activity closes without
        // logging a click.
        if (null == intent) {
            finish();
            return;
        }
        final Bundle extras = intent.getExtras();
        if (null == extras) {
            finish();
            return;
        }
        boolean hasWebUrl = false;
        // Recorded up front, before the listener and redirection code run.
        if(intent.hasExtra("gcm_webUrl")){
            hasWebUrl=true;
        }
        MoEHelper.getInstance(PushTracker.this).suppressInAppMessageHere(true);
        //Here we have the Payload so dismiss the notification and make the stats entry.
        PushMessageListener messageListener = PushManager.getInstance(getApplicationContext()).getMessageListener();
        messageListener.dismissNotificationAfterClick(getApplicationContext(), extras);
        messageListener.logNotificationClicked(getApplicationContext(),getIntent());

        MoEngageNotificationUtils.deleteImagesFromInternal(PushTracker.this, MoEngageNotificationUtils.getCampaignIdIfAny(extras));
        // now handle redirection
        if (extras.containsKey("action_tag")) {
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "PushTracker: Redirecting to ActionMappper");
            }
            String action = extras.getString("action_tag");
            String actionPayload = extras.getString("action_payload");
            try {
                // If the payload is not valid JSON, no action runs and the error is logged only in
                // debug builds.
                JSONObject payload = new JSONObject(actionPayload);
                ActionManager.getInstance().onActionPerformed(PushTracker.this, action, payload, null, null);
            } catch (JSONException e) {
                if (DEBUG) {
                    Log.e(MoEHelper.TAG, "PushTracker: error converting string to JSON," + e.getMessage());
                }
            }
        } else {
            // no action tag, let the listener handle the redirection
            messageListener.onHandleRedirection(PushTracker.this,extras);
        }
        if(hasWebUrl){
            // sync interaction data right away when a web URL was opened
            MoEHelper.getInstance(getApplicationContext()).syncInteractionDataNow();
        }
        // all done now close the tracker.
        finish();

        if (DEBUG) {
            Log.d(MoEHelper.TAG, "PushTracker:Completed --------------");
        }
    }
}
