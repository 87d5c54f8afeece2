// Stand-in for the MoEngage SDK's notification helpers: a MoEngage payload is one that carries gcm_campaign_id.
package com.moengage.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public final class MoEngageNotificationUtils {

    private MoEngageNotificationUtils() {
    }

    public static boolean isFromMoEngagePlatform(Bundle extras) {
        return null != extras && extras.containsKey("gcm_campaign_id");
    }

    /** The payload's own keys: those starting with "gcm_" or "MOE_". */
    public static Bundle getMoEngageExtras(Bundle extras) {
        Bundle moe = new Bundle(extras);
        for (String key : extras.keySet()) {
            if (!key.startsWith("gcm_") && !key.startsWith("MOE_")) moe.remove(key);
        }
        return moe;
    }

    /** A payload nested under "gcm_extras" is moved up into the intent's own extras. */
    public static void setMoEngageExtrasToBundleIfAny(Intent intent) {
        if (null == intent || !intent.hasExtra("gcm_extras")) return;
        Bundle nested = intent.getBundleExtra("gcm_extras");
        intent.removeExtra("gcm_extras");
        if (null != nested) intent.putExtras(nested);
    }

    public static String getCampaignIdIfAny(Bundle extras) {
        return null == extras ? null : extras.getString("gcm_campaign_id");
    }

    /** Deletes the campaign's notification images (files named after the campaign id). */
    public static void deleteImagesFromInternal(Context context, String campaignId) {
        if (null == campaignId) return;
        File[] files = context.getFilesDir().listFiles();
        if (null == files) return;
        for (File f : files) {
            if (f.getName().startsWith(campaignId)) f.delete();
        }
    }
}
