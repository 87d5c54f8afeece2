// Stand-in for the MoEngage SDK's push worker: token hand-over, registration requests and GCM intents, off the main thread.
package com.moengage.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MoEPushWorker extends IntentService {

    public MoEPushWorker() {
        super("MoEPushWorker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) return;
        PushManager manager = PushManager.getInstance(getApplicationContext());
        if (intent.hasExtra("registration_id")) {
            manager.refreshToken(getApplicationContext(), intent.getStringExtra("registration_id"));
        } else if (intent.getBooleanExtra("MOE_REG_REQ", false)) {
            manager.getPushHandler().registerForPushToken(getApplicationContext());
        } else {
            manager.getPushHandler().handlePushPayload(getApplicationContext(), intent);
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
