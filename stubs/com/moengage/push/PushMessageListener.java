// Stand-in for the MoEngage SDK's push listener: stores and shows a MoEngage push, tracks its click and opens its target.
package com.moengage.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.activities.PushTracker;
import com.moe.pushlibrary.internal.MoEUtils;

import org.json.JSONException;
import org.json.JSONObject;

import id.co.raltatec.android.sdk.resources.R;

/**
 * Payload keys: gcm_campaign_id, gcm_title, gcm_alert (text), gcm_webUrl or gcm_activityName
 * (target), msgttl (expiry, ms). MOE_MSG_RECEIVED_TIME is added on receipt and names the message.
 */
public class PushMessageListener {

    private static final String CHANNEL = "moe_push";
    private long lastClickedTime = -1;

    public void onMessagereceived(Context context, Bundle payload) {
        if (!MoEngageNotificationUtils.isFromMoEngagePlatform(payload)) return;
        logNotificationReceived(context, payload);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.moe_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(context, PushTracker.class).putExtras(payload).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = notificationId(payload);
        PendingIntent pi = PendingIntent.getActivity(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, builder.setSmallIcon(com.moengage.config.ConfigurationProvider.getInstance().getNotificationSmallIcon(context))
                .setContentTitle(payload.getString("gcm_title")).setContentText(payload.getString("gcm_alert"))
                .setAutoCancel(true).setContentIntent(pi).build());
    }

    private static int notificationId(Bundle payload) {
        return (int) payload.getLong("MOE_MSG_RECEIVED_TIME");
    }

    /** Stamps the receive time, keeps the message in the inbox and tracks its receipt. */
    public void logNotificationReceived(Context context, Bundle payload) {
        if (!payload.containsKey("MOE_MSG_RECEIVED_TIME")) {
            payload.putLong("MOE_MSG_RECEIVED_TIME", System.currentTimeMillis());
        }
        MoEUtils.addMessageToInbox(context, payload);
        track(context, "NOTIFICATION_RECEIVED_MOE", payload);
    }

    public void dismissNotificationAfterClick(Context context, Bundle extras) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId(extras));
    }

    /** Logs a click once per message, however many screens carry its extras. */
    public void logNotificationClicked(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!MoEngageNotificationUtils.isFromMoEngagePlatform(extras)) return;
        long time = extras.getLong("MOE_MSG_RECEIVED_TIME");
        if (time == lastClickedTime) return;
        lastClickedTime = time;
        track(context, "NOTIFICATION_CLICKED_MOE", extras);
        MoEHelper.getInstance(context).getDelegate().trackNotificationClicked(time);
    }

    /** Opens gcm_webUrl, else the activity gcm_activityName, else the app's launch screen. */
    public void onHandleRedirection(Activity activity, Bundle extras) {
        Intent intent;
        try {
            if (extras.containsKey("gcm_webUrl")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("gcm_webUrl")));
            } else if (extras.containsKey("gcm_activityName")) {
                intent = new Intent(activity, Class.forName(extras.getString("gcm_activityName")));
            } else {
                intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            }
        } catch (ClassNotFoundException e) {
            Log.e(MoEHelper.TAG, "PushMessageListener: no activity " + extras.getString("gcm_activityName"));
            return;
        }
        if (null == intent) return;
        activity.startActivity(intent.putExtras(extras));
    }

    private static void track(Context context, String event, Bundle extras) {
        try {
            MoEHelper.getInstance(context).trackEvent(event,
                    new JSONObject().put("gcm_campaign_id", extras.getString("gcm_campaign_id")));
        } catch (JSONException e) {
            Log.e(MoEHelper.TAG, "PushMessageListener: " + event, e);
        }
    }
}
