// Stand-in for Google Play services' GCM client: registration through the InstanceID stand-in, message types from the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;
    private String registeredSender;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new object, unlike the library's singleton, so a sender registered on one
     * instance is unknown to the next, whose unregister throws.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) throw new IOException("INVALID_SENDER");
        registeredSender = senderIds[0];
        return InstanceID.getInstance(context).getToken(registeredSender, INSTANCE_ID_SCOPE);
    }

    public void unregister() throws IOException {
        if (null == registeredSender) throw new IOException("SERVICE_NOT_AVAILABLE");
        InstanceID.getInstance(context).deleteToken(registeredSender, INSTANCE_ID_SCOPE);
    }

    /** The intent's message_type; a plain message carries none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return null == type ? MESSAGE_TYPE_MESSAGE : type;
    }
}
