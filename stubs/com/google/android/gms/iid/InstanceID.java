// Stand-in for Google Play services' Instance ID: makes and keeps one token per sender and scope on the device; nothing leaves the machine.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final Context context;
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken(authorizedEntity, scope, null);
    }

    /** A missing sender, or a new token without a connected network, fails as the real service does. */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) throw new IOException("INVALID_SENDER");
        String key = authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (null == token) {
            NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (null == net || !net.isConnected()) throw new IOException("SERVICE_NOT_AVAILABLE");
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) throw new IOException("INVALID_SENDER");
        prefs.edit().remove(authorizedEntity + "|" + scope).apply();
    }
}
