package com.moengage.push.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;

/**
 * Manages handling of push notifications for GCM
 */
public class PushHandlerImpl implements PushManager.PushHandler
{
    private final String SENDER_ID;
    private static final long GOOGLE_PLAY_SERVICES_75 = 7500000;
    private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();

    public PushHandlerImpl()
    {
        SENDER_ID = "SENDER_ID";
    }

    @Override
    public String registerForGCM(Context context)
    {
        return registerForPushToken(context);
    }

    @Override
    public void handleGCMPayload(Context context, Intent data)
    {
        handlePushPayload(context, data);
    }

    @Override
    public void handleGCMPayload(Context context, Bundle data)
    {
        handlePushPayload(context, data);
    }

    @Override
    public String registerForPushToken(Context context)
    {
        ConfigurationProvider provider = ConfigurationProvider.getInstance();
        // Cleared before any attempt, and nothing in this method sets it back, so every path below
        // leaves the device marked as not registered here.
        provider.setDeviceRegistered(context, false);
        // The path is chosen by the Play services client library built into the app, not by the
        // version installed on the device.
        if (!canUseInstanceID())
        {
            if (DEBUG)
            {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : " + "registerForGCM is not using instance ID");
            }
            try
            {
                String gcmSenderId = provider.getSenderIdIfAny(context);
                // With no sender ID configured, return without contacting GCM and without
                // scheduling a retry.
                if (TextUtils.isEmpty(gcmSenderId)) return null;
                // Obtain the GCM registration token for this device using senderId
                String token = GoogleCloudMessaging.getInstance(context).register(gcmSenderId);
                //Call PushManager to push the token to server.
                PushManager.getInstance(context).refreshToken(context, token);
                return token;
            }
            catch (Exception e)
            {
                // Any registration failure is reported as a push failure event and a later
                // registration call is scheduled; the caller gets null.
                MoEHelper.getInstance(context).getDelegate().logPushFailureEvent(context, e.getMessage());
                MoEController.scheduleDeviceRegistrationCall(context);
                if (DEBUG) Log.e(MoEHelper.TAG, "PushHandlerImpl:registerForGCM ", e);
            }
            return null;
        }
        else
        {
            if (DEBUG)
            {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : " + "registerForGCM will use instance ID");
            }
            InstanceID instanceID = InstanceID.getInstance(context);
            try
            {
                String token = instanceID.getToken(provider.getSenderIdIfAny(context),
                                                   GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                // An empty token is neither reported nor retried: only an exception schedules
                // another registration call.
                if (!TextUtils.isEmpty(token))
                {
                    //Call PushManager to push the token to server.
                    PushManager.getInstance(context).refreshToken(context, token);
                    return token;
                }
            }
            catch (Exception e)
            {
                MoEHelper.getInstance(context).getDelegate().logPushFailureEvent(context, e.getMessage());
                MoEController.scheduleDeviceRegistrationCall(context);
                if (DEBUG) Log.e(MoEHelper.TAG, "PushHandlerImpl : " + "registerForGCM ", e);

            }
        }
        return null;
    }

    /**
     *  Passes the payload to the message listener; does nothing when called on the main thread.
     *  @param context : current context
     *  @param data the data bundle
     */
    @Override
    public void handlePushPayload(Context context, Bundle data)
    {
        if (null == data) return;
        if (Looper.myLooper() == Looper.getMainLooper()) return;

        PushManager.getInstance(context).getMessageListener().onMessagereceived(context, data);
    }


    /**
     * This method is called when a message is received in the form of Intent from GCM.
     * Registration intents pass the refreshed token on to the PushManager (through MoEPushWorker
     * when called on the main thread). Other intents carrying a GCM message payload are handed
     * to MoEPushWorker from the main thread or to the message listener otherwise.
     * @param context The application context
     * @param data The payload from GCM
     */
    @Override
    public void handlePushPayload(Context context, Intent data)
    {
        if (null == data) return;
        // Check type of intent filter
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(data.getAction()))
        {
            // Registering user for push notifications
            String refreshedToken = data.getStringExtra("registration_id");
            // The token may be null if the intent carries no "registration_id" extra; it is passed
            // on as is in both branches.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                // Hand the token to the worker service from main thread
                Intent intentService = new Intent(context, MoEPushWorker.class);
                intentService.putExtra("registration_id",refreshedToken);
                context.startService(intentService);
            }
            else
            {
                PushManager.getInstance(context).refreshToken(context, refreshedToken);
            }
        }
        else
        {
            final Bundle extras = data.getExtras();
            String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(data);
            // Empty payloads and types other than a plain message, such as deleted or send-error
            // notices, are dropped without any callback.
            if (!extras.isEmpty())
            {
                // Received a Push Notification
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
                {
                    if (Looper.myLooper() == Looper.getMainLooper())
                    {
                        // Hand the payload to the worker service from main thread
                        ComponentName componentName = new ComponentName(context.getPackageName(),
                                             MoEPushWorker.class.getName());
                        // setComponent returns the same Intent, so the caller's intent is
                        // redirected to MoEPushWorker and stays changed after this call.
                        data.setComponent(componentName);
                        // startWakefulService holds a wake lock until completeWakefulIntent is
                        // called with this intent.
                        WakefulBroadcastReceiver.startWakefulService(context, data.setComponent(componentName));
                    }
                    else
                    {
                        // Handle push payload on background thread
                        PushManager.getInstance(context).getMessageListener().onMessagereceived(context, extras);
                    }
                }
            }
        }
    }


    /**
     * This method deletes the GCM token through Instance ID, or else unregisters the device
     * from GCM push and sets GCM Token to null
     * @param context : current context
     * @param senderId : sender ID whose token is deleted; the configured one is used when null
     */
    @Override
    public void deleteGCMToken(Context context, String senderId)
    {
        ConfigurationProvider provider = ConfigurationProvider.getInstance();
        if (canUseInstanceID())
        {
            if (DEBUG)
            {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : " + "delete token will use instance ID");
            }
            InstanceID instanceID=InstanceID.getInstance(context);
            try
            {
                if (null == senderId)
                {
                    senderId = provider.getSenderIdIfAny(context);
                }
                instanceID.deleteToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            }
            catch (Exception e)
            {
                if (DEBUG)
                {
                    Log.e(MoEHelper.TAG, "PushHandlerImpl : " + "delete GCM Token ", e);
                }
            }
            // The Instance ID path returns here without clearing the stored GCM token.
            return;
        }
        else if (DEBUG)
        {
            Log.d(MoEHelper.TAG, "PushHandlerImpl : " + "delete token is not using instance ID");
        }
        //fall back to GCM API
        try
        {
            if (null == senderId)
            {
                senderId = provider.getSenderIdIfAny(context);
            }
            // unregister() takes no sender ID, so the resolved sender ID plays no part in this
            // call.
            GoogleCloudMessaging.getInstance(context).unregister();
            // Cleared only after unregister() returns; if it throws, the stored token is kept.
            provider.setGCMToken(context, null);
        }
        catch (Exception e)
        {
            if (DEBUG) Log.e(MoEHelper.TAG, "PushHandlerImpl:unregister() for GCM ", e);
        }
    }

    /**
     * Compares a compile-time constant, so the result is the same for every call in a given build.
     */
    public static boolean canUseInstanceID()
    {
        // True when the client library version code is at least 7500000.
        return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GOOGLE_PLAY_SERVICES_75;
    }
}
