package com.moe.pushlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.MoEngageNotificationUtils;

/**
 * This class empowers the host to hook to the GCM processing flow which is
 * required if the host is talking GCM only but flowing straight into MoEngage.
 */
@Deprecated
public final class PushGCMReceiverHook {

	/**
	 * Read once when the class loads, so later changes to the debug setting do not affect logging
	 * here.
	 */
	private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();

	/**
	 * Prevent public instantiation
	 */
	private PushGCMReceiverHook() {

	}

	/**
	 * This callback should be placed within the GCM receiving code
	 * as part of scenario where registration to GCM is done
	 * by the application and delegating the notification interpretation to
	 * MoEngage.
	 * 
	 * @param context
	 *            Context where the GCM intent is received.
	 * @param notificationIntent
	 *            The GCM provided intent
	 * 
	 * @return True if the intent is a MoEngage notification or a GCM
	 *         registration and was passed to the SDK. False, otherwise.
	 */
	public static boolean onReceiveHook(Context context, Intent notificationIntent) {
		if (DEBUG) { Log.d(MoEHelper.TAG, "PushGCMReceiverHook:Start processing GCM intent"); }
		boolean handleMessage = false;
		if (null == context) {
			throw new IllegalArgumentException("Context instance cannot be null");
		}
		if (null == notificationIntent) {
			throw new IllegalArgumentException("Intent instance cannot be null");
		}
		
		if(DEBUG) MoEHelperUtils.dumpIntentExtras(notificationIntent);

		final String action = notificationIntent.getAction();
		
		// Check if this registration/notification is from MoEngage platform
		if (isFromMoEngagePlatform(notificationIntent)
				|| (!TextUtils.isEmpty(action) && "com.google.android.c2dm.intent.REGISTRATION"
						.equals(action))) {
			handleMessage = true;
		}
		
		if (handleMessage) {
			if (DEBUG) {
				Log.d(MoEHelper.TAG, "PushGCMReceiverHook:onReceiveHook:handling notification or registration");
			}
			// The caller's own intent is redirected to MoEPushWorker in the host package, so it
			// keeps that component afterwards.
			WakefulBroadcastReceiver.startWakefulService(context,
					notificationIntent.setComponent(new ComponentName(context
							.getPackageName(), MoEPushWorker.class.getName())));
			
			
			if (DEBUG) {
				Log.d(MoEHelper.TAG, "PushGCMReceiverHook:onReceiveHook:MoEngage GCM intent processed");
			}
		}
		
		return handleMessage;
	}
	
	/**
	 * Tracks a notification which the host displays itself.
	 *
	 * @param context
	 *            Context used to start the tracking service.
	 * @param intent
	 *            The GCM provided intent whose extras are tracked
	 */
	@Deprecated
	public static void trackSelfHandledNotifications(Context context, Intent intent) {
		trackSelfHandledNotifications(context, intent.getExtras());
	}
	
	
	@Deprecated
	public static void trackSelfHandledNotifications(Context context, Bundle notificationExtras) {
		if (DEBUG) {
			Log.d(MoEHelper.TAG, "PushGCMReceiverHook:trackSelfHandledNotifications:tracking self handled notifications");
		}
		// Non-MoEngage payloads are ignored.
		if(isFromMoEngagePlatform(notificationExtras))
		{
			// The flag is written into the caller's bundle, which therefore changes as well.
			notificationExtras.putBoolean("DEAL_WITH_NOTIFI_TRACKING", true);
			
			Intent intent = new Intent(context.getApplicationContext(), MoEWorker.class);
			intent.putExtras(notificationExtras);
			// The application context lets the wakeful service outlive a short-lived caller
			// context.
			WakefulBroadcastReceiver.startWakefulService(context.getApplicationContext(), intent);
		}
	}

	
	@Deprecated
	public static boolean isFromMoEngagePlatform(Intent intent)
	{
		return isFromMoEngagePlatform(intent.getExtras());
	}
	
	@Deprecated
	public static boolean isFromMoEngagePlatform(Bundle extras)
	{
		return MoEngageNotificationUtils.isFromMoEngagePlatform(extras);
	}
	

	
	/**
	 * This method sets all MoEngage related tags to the intent extras so that
	 * user interaction with the notification can be tracked. Intents with the
	 * VIEW action are left unchanged.
	 * 
	 * @param intent 
	 * 				the intent to which the tags are added
	 * 
	 * @param extras
	 * 				the bundle containing the notification payload
	 */
	@Deprecated
	public static Intent setMoEngageTagsToIntent(Intent intent,Bundle extras)
	{
		if (DEBUG) {
			Log.d(MoEHelper.TAG, "PushGCMReceiverHook:setMoEngageTagsToIntent:setting moe tags to intent for tracking");
		}
		if(!isFromMoEngagePlatform(extras))
		{
			Log.e(MoEHelper.TAG, "PushGCMReceiverHook:setMoEngageTagsToIntent:The notification was not sent from MoEngage Platform");
			return intent;
		}
		
		if(null == extras)
		{
			Log.e(MoEHelper.TAG, "PushGCMReceiverHook:setMoEngageTagsToIntent:GCM Intent extra payload was not passed, silently rejecting it");
			return intent;
		}
		
		final String action = intent.getAction();
		
		// Intents with the VIEW action are returned untagged.
		if(null != action && action.equals(Intent.ACTION_VIEW))
		{
			Log.e(MoEHelper.TAG, "PushGCMReceiverHook:setMoEngageTagsToIntent:We cannot track if the notification opens a URL in browser");
			return intent;
		}
		
		
		Bundle trackingExtras = MoEngageNotificationUtils.getMoEngageExtras(extras);
		
		// The same intent instance is always returned; it is altered only when there are tracking
		// extras to add.
		if(null != trackingExtras && !trackingExtras.isEmpty())
		{
			intent.putExtras(trackingExtras);
		}
		return intent;
	}

}
