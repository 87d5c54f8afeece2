// Stand-in for the MoEngage SDK's notification action handler: "navigate" opens a URL or screen, "copy" copies text.
package com.moengage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.utils.MoEHelperUtils;

import org.json.JSONObject;

public final class ActionManager {

    private static final ActionManager INSTANCE = new ActionManager();

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    /**
     * "navigate": payload "url" opens in a viewer, else payload "screen" names the activity class
     * to start, with the given extras and campaign id. "copy": payload "text" goes to the clipboard.
     */
    public void onActionPerformed(Activity activity, String action, JSONObject payload, Bundle extras, String campaignId) {
        try {
            if ("navigate".equals(action)) {
                Intent intent = payload.has("url") ? new Intent(Intent.ACTION_VIEW, Uri.parse(payload.getString("url")))
                        : new Intent(activity, Class.forName(payload.getString("screen")));
                if (null != extras) intent.putExtras(extras);
                if (null != campaignId) intent.putExtra("gcm_campaign_id", campaignId);
                activity.startActivity(intent);
            } else if ("copy".equals(action)) {
                MoEHelperUtils.copyCouponCodeToClipboard(activity, payload.getString("text"));
            }
        } catch (Exception e) {
            Log.e(MoEHelper.TAG, "ActionManager: " + action, e);
        }
    }
}
