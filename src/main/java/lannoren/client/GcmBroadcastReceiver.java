package lannoren.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import app.analytics.PushIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Routes the incoming intent to PushIntentService in this package. The wakeful start holds
		// a wake lock until the service releases it.
		ComponentName comp = new ComponentName(context.getPackageName(), PushIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService( context, ( intent.setComponent( comp ) ) );
        setResultCode(Activity.RESULT_OK);
	}
}
