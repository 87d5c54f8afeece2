// Stand-in for Google Play services' GoogleApiClient: connects locally (no network) and reports onConnected on the main thread; a Games client without the games APP_ID meta-data fails with DEVELOPER_ERROR.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final int failure;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
        // This check is the only way a connection can fail in the stub; the real client binds to
        // Play services and can fail for many other reasons.
        failure = builder.games && !hasGamesAppId(builder.context)
                ? com.google.android.gms.common.ConnectionResult.DEVELOPER_ERROR : 0;
    }

    private static boolean hasGamesAppId(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object id = meta == null ? null : meta.get("com.google.android.gms.games.APP_ID");
            return id != null && id.toString().trim().length() > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Does nothing while connecting or connected; otherwise onConnected follows on the main thread. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        // No service is bound: the outcome is posted to the main looper, so neither callbacks nor
        // failure listeners ever run inside connect() itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return; // disconnected meanwhile
                }
                connecting = false;
                if (failure != 0) {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new com.google.android.gms.common.ConnectionResult(failure));
                    }
                    return;
                }
                connected = true;
                // Every callback gets a null connection hint, and the stub never calls
                // onConnectionSuspended, since nothing can drop the connection except
                // disconnect().
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void stopAutoManage(FragmentActivity activity) {
        disconnect();
    }

    /** Scopes are only accepted; of the APIs only whether Games is among them counts. */
    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final Context context;
        private boolean games;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this(context);
            addConnectionCallbacks(callbacks);
            addOnConnectionFailedListener(failedListener);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The client is managed for the activity; clientId is not used by the stand-in. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            // Play services connects an auto-managed client when the activity starts and
            // disconnects it when it stops; this stub only registers the listener, so the caller
            // must still call connect().
            return addOnConnectionFailedListener(listener);
        }

        public Builder addApi(Api api) {
            games |= "Games.API".equals(api.getName());
            return this;
        }

        public Builder addApi(Api api, Object options) {
            return addApi(api);
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Play services rejects a builder with no API added, whereas here any builder builds, and
         * a client without Games always connects.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
