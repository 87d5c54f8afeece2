// Stand-in for the MoEngage SDK's background worker: scheduled data sync and tracking of host-shown notifications.
package com.moe.pushlibrary;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.moe.pushlibrary.internal.MoEController;
import com.moengage.push.PushManager;

public class MoEWorker extends IntentService {

    public MoEWorker() {
        super("MoEWorker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) return;
        if (intent.getBooleanExtra("DEAL_WITH_SENDING_DATA", false)) {
            MoEController.sendInteractionData(getApplicationContext());
        }
        if (intent.getBooleanExtra("DEAL_WITH_NOTIFI_TRACKING", false)) {
            PushManager.getInstance(getApplicationContext()).getMessageListener()
                    .logNotificationReceived(getApplicationContext(), intent.getExtras());
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
