// Stand-in for Google Play services' renamed connection result callback: keeps the status it was given (renamed zzb).
package app.analytics;

import com.google.android.gms.common.api.Status;

class ConnectionStatusCallback {
    Status status;

    void zzb(Status status) {
        this.status = status;
    }
}
