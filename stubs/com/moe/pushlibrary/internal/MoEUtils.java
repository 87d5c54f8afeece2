// Stand-in for the MoEngage SDK's internal helpers: registration/install flags in preferences, JSON conversion, push dialogs.
package com.moe.pushlibrary.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.models.Event;
import com.moe.pushlibrary.utils.MoEHelperUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.co.raltatec.android.sdk.resources.R;

public final class MoEUtils {

    private MoEUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("moe_internal", Context.MODE_PRIVATE);
    }

    static void saveCurrentExponentialCounter(Context context, int count) {
        prefs(context).edit().putInt("exp_counter", count).apply();
    }

    static int getCurrentExponentialCounter(Context context) {
        return prefs(context).getInt("exp_counter", 1);
    }

    static void setRegistrationScheduled(Context context, boolean scheduled) {
        prefs(context).edit().putBoolean("reg_scheduled", scheduled).apply();
    }

    static boolean isRegistrationScheduled(Context context) {
        return prefs(context).getBoolean("reg_scheduled", false);
    }

    static void setInstallRegistered(Context context) {
        prefs(context).edit().putBoolean("install_registered", true).apply();
    }

    static boolean isInstallRegistered(Context context) {
        return prefs(context).getBoolean("install_registered", false);
    }

    /** Chat presence changes nothing here. */
    static void setUserPresent(Context context, boolean present) {
    }

    /** Google Play services' advertising id is not rebuilt, so there is no ad info. */
    static AdvertisingIdClient.AdInfo getAdvertisementInfo(Context context) {
        return null;
    }

    /** Every value is put as its string form; null if the bundle cannot be written. */
    static String convertBundletoJSONString(Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, String.valueOf(bundle.get(key)));
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /** {"viewsInfo": [datapoint, ...]}; null if a stored datapoint is not JSON. */
    static String convertEventsToJSON(ArrayList<Event> events) {
        JSONArray views = new JSONArray();
        try {
            for (Event event : events) {
                views.put(new JSONObject(event.details));
            }
            return new JSONObject().put("viewsInfo", views).toString();
        } catch (JSONException e) {
            Log.e(MoEHelper.TAG, "MoEUtils: convertEventsToJSON", e);
            return null;
        }
    }

    /** Stores a received push payload in the inbox (messages table). */
    public static Uri addMessageToInbox(Context context, Bundle payload) {
        MoEDAO dao = MoEDAO.getInstance(context);
        return dao.addNewMessage(MoEDAO.getMessageContentFromBundle(payload, context), context);
    }

    static void showCouponDialog(String message, final String couponCode, final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message + "\n" + couponCode)
                .setPositiveButton(R.string.moe_copy_coupon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MoEHelperUtils.copyCouponCodeToClipboard(activity, couponCode);
                    }
                }).show();
    }

    static void showNormalDialogWithOk(String message, Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
