package com.moengage.worker;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.push.PushManager;
import com.moengage.push.gcm.PushHandlerImpl;

/**
 * MoEGCMListenerService extends GcmListenerService. It receives GCM messages, passes
 * refreshed registration tokens to the PushManager and other payloads to PushHandlerImpl.
 */
public class MoEGCMListenerService extends GcmListenerService
{

    public MoEGCMListenerService()
    {
        super();
    }

    /**
     * @param from Sender of the message
     * @param data The payload from GCM
     */
    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        // GcmListenerService calls this off the main thread, so handleGCMPayload below reaches the
        // message listener instead of returning early.
        if (null == data) return;
        if (MoEHelperUtils.isDebugEnabled())
        {
            String message = data.getString("message");
            Log.d(MoEHelper.TAG, "MoEGCMListenerService:From: " + from);
            Log.d(MoEHelper.TAG, "MoEGCMListenerService:Message: " + message);
            MoEHelperUtils.dumpIntentExtras(data);
        }
        // Any payload that carries "registration_id" is treated as a token refresh, whatever else
        // it contains.
        if (data.containsKey("registration_id"))
        {
            // Registering user for push notifications
            String refreshedToken = data.getString("registration_id");
            PushManager.getInstance(getApplicationContext()).refreshToken(getApplicationContext(), refreshedToken);
        }
        else
        {
            // Received a Push Notification
            new PushHandlerImpl().handleGCMPayload(getApplicationContext(), data);
        }
    }

}
