package com.moe.pushlibrary;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.GeoManager;

/**
 *
 * This Service will be called when an geofence is
 * triggered in the device. The callback is
 * forwarded to the location handler provided by {@link GeoManager}
 */
public class GeofenceIntentService extends IntentService {

	private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();

	public GeofenceIntentService() {
		super("geo-fence-transitions-service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any Throwable, including a class that fails to load behind GeoManager, is caught here,
		// so a geofence hit never crashes the service and is logged only in debug builds.
		try {
			GeoManager.LocationHandler handler = GeoManager.getInstance()
					.getHandler(getApplicationContext());
			// With no handler the transition is silently dropped.
			if (handler != null) {
				handler.onGeofenceHit(getApplicationContext(), intent);
			}
		} catch (Throwable t) {
			if(DEBUG)Log.e(MoEHelper.TAG, "Class definition not found");
		}
	}
}
