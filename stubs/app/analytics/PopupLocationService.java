// Stand-in for Google Play Games' popup-location service interface and its binder stub.
package app.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.games.internal.PopupLocationInfoParcelable;

interface PopupLocationService extends IInterface {
    PopupLocationInfoParcelable getPopupLocationInfo();

    abstract class Stub extends Binder implements PopupLocationService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
