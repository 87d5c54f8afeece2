package app.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.moengage.push.PushManager;

import lannoren.client.GcmBroadcastReceiver;

/**
 * Started by GcmBroadcastReceiver with a wake lock held. Hands the GCM intent to the push
 * library's handler on this service's worker thread, then releases the wake lock.
 */
public class PushIntentService extends IntentService {

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PushManager.getInstance(this).getPushHandler().handlePushPayload(this, intent);
        } finally {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
