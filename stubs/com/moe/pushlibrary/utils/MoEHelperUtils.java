// Stand-in for the MoEngage SDK's static helpers: debug flag, datapoint JSON, referrer, permission, clipboard, bundles.
package com.moe.pushlibrary.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoEHelperUtils {

    private static final String TAG = "MoEHelper";
    private static final String PREFS = "moe_helper";
    private static final String KEY_REFERRER = "INSTALL_REFERRER";

    private MoEHelperUtils() {
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void dumpIntentExtras(Intent intent) {
        if (null != intent) dumpIntentExtras(intent.getExtras());
    }

    public static void dumpIntentExtras(Bundle extras) {
        if (null == extras) return;
        for (String key : extras.keySet()) {
            Log.d(TAG, "extra " + key + " = " + extras.get(key));
        }
    }

    /** {"EVENT_ACTION": name, "EVENT_ATTRS": attrs, "EVENT_G_TIME": time in ms}. */
    public static JSONObject getDatapointJSON(String eventName, JSONObject attrs) {
        JSONObject dp = new JSONObject();
        try {
            dp.put("EVENT_ACTION", eventName);
            dp.put("EVENT_ATTRS", null == attrs ? new JSONObject() : attrs);
            dp.put("EVENT_G_TIME", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e(TAG, "getDatapointJSON", e);
        }
        return dp;
    }

    /** The install referrer kept in the helper's preferences, or null. */
    public static String getInstallReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }

    public static void removeInstallReferrer(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REFERRER).apply();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void copyCouponCodeToClipboard(Context context, String code) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("coupon code", code));
    }

    /** Every value is put as its string form. */
    public static Bundle convertJSONObjecttoBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }
}
