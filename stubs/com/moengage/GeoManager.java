// Stand-in for the MoEngage SDK's geo-fence manager: Google Play location services are not rebuilt, so no location handler exists.
package com.moengage;

import android.content.Context;
import android.content.Intent;

public final class GeoManager {

    private static final GeoManager INSTANCE = new GeoManager();

    public interface LocationHandler {
        void onGeofenceHit(Context context, Intent intent);

        void trackLocation(Context context);
    }

    private GeoManager() {
    }

    public static GeoManager getInstance() {
        return INSTANCE;
    }

    /** Without location services there is no handler. */
    public LocationHandler getHandler(Context context) {
        return null;
    }
}
