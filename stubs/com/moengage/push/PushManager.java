// Stand-in for the MoEngage SDK's push manager: keeps the push token, registers the device, hands out the listener and handler.
package com.moengage.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.moe.pushlibrary.internal.APIManager;
import com.moe.pushlibrary.internal.MoEController;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.gcm.PushHandlerImpl;

public final class PushManager {

    public interface PushHandler {
        String registerForGCM(Context context);

        void handleGCMPayload(Context context, Intent data);

        void handleGCMPayload(Context context, Bundle data);

        String registerForPushToken(Context context);

        void handlePushPayload(Context context, Bundle data);

        void handlePushPayload(Context context, Intent data);

        void deleteGCMToken(Context context, String senderId);
    }

    private static PushManager instance;
    private final PushMessageListener messageListener = new PushMessageListener();
    private final PushHandler pushHandler = new PushHandlerImpl();

    private PushManager() {
    }

    public static synchronized PushManager getInstance(Context context) {
        if (null == instance) instance = new PushManager();
        return instance;
    }

    public PushMessageListener getMessageListener() {
        return messageListener;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    /**
     * Stores the token and registers the device with it, unless this token is already
     * registered. A failed registration is retried later.
     */
    public void refreshToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) return;
        ConfigurationProvider config = ConfigurationProvider.getInstance();
        boolean known = token.equals(config.getGCMToken(context)) && config.isDeviceRegistered(context);
        config.setGCMToken(context, token);
        if (known) return;
        boolean added = APIManager.addDevice(context);
        config.setDeviceRegistered(context, added);
        if (added) {
            MoEController.cancelRegistrationFallback(context);
        } else {
            MoEController.scheduleDeviceRegistrationCall(context);
        }
    }
}
