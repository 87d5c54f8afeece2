/*
 * A bound Android service that receives numbered Message requests through a Messenger and turns
 * each one into background work run by MoEAsyncTask callbacks. Clients bind first, take the binder
 * from onBind, and then send messages whose what code selects a case in handleIncomingMessages and
 * whose obj must hold the type that case casts to. The callbacks record events in MoEDAO, sync and
 * show in-app messages, register the device, fetch geofences and send interaction data. Two
 * instance flags stop duplicate in-app and server-sync work, and the static
 * mNeedToCheckForGAIDChange limits the expiry cleanup, ad id check and referrer tracking to
 * activity starts where a check is still due. When the last activity stops, resetStates clears the
 * session state.
 */
package com.moe.pushlibrary.internal;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.models.Event;
import com.moe.pushlibrary.models.GeoLocation;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.GeoManager;
import com.moengage.ViewEngine;
import com.moengage.config.ConfigurationProvider;
import com.moengage.inapp.InAppManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MoEService extends Service 
{
    /**
     * Read once when the class loads, so changing the debug setting later does not affect this
     * process; it gates the verbose Log.d calls, while Log.e calls and the unknown-message log run
     * regardless.
     */
    private static boolean DEBUG = MoEHelperUtils.isDebugEnabled();

    //Constants to track state of data sync
	static final int STATE_NOT_DONE = 0, STATE_IN_PROGRESS = 1, STATE_COMPLETED = 2;
	static int DATA_SYNC_STATE = STATE_NOT_DONE;

    //Constants to track various messages
    static final int MSG_SERVER_SYNC     = 5;
    /**
     * These codes are compared with Message.what in handleIncomingMessages, so senders must use
     * the same numbers; the order of the values does not matter to the switch.
     */
    static final int MSG_TRACK_EVENT = 3;
    static final int MSG_INAPP_SHOWN = 4;
    static final int MSG_ACTIVITY_START = 7;
    static final int MSG_ACTIVITY_STOP = 8;
    static final int MSG_DEVICE_ADD = 2;
    static final int MSG_NOTIFICATION_CLICKED = 9;
    static final int MSG_SEND_INTERACTION_DATA = 10;
    static final int MSG_CHECK_INAPP = 11;
    static final int MSG_GET_GEO_FENCES = 12;
    static final int MSG_SET_INAPP_CLICKED = 14;
    static final int MSG_INBOX_ITEM_CLICKED = 15;
    static final int MSG_AUTO_TRIGGER = 6;
    static final int MSG_SHOW_LINKED_INAPP = 16;
    static final int MSG_SHOW_INAPP_ON_CONFIG_CHANGE = 17;

    /**
     * Set from each MSG_ACTIVITY_START message and cleared by resetStates when the last activity
     * stops.
     */
    private String mCurrentActivityName = null;
    /**
     * Set true when MSG_SERVER_SYNC starts work and cleared at the end of callbackSyncInApps or by
     * resetStates; while true, further sync requests are dropped and MSG_CHECK_INAPP is skipped
     * unless arg1 is 1.
     */
    private boolean mServerSyncInProgress = false;
    /**
     * Set by MSG_CHECK_INAPP and cleared only in the onTaskCompleted of callbackCheckInApp and
     * callbackShowInApp; resetStates leaves it alone.
     */
    private boolean mInAppFetchInProgress = false;
    /**
     * Static, so it outlives a single service instance. While true, the next activity start runs
     * the expiry cleanup, the ad id check and referrer tracking;
     * checkGoogleAdvertisementIDAndUpdate clears it and sets it again when it finds nothing new.
     */
    static boolean mNeedToCheckForGAIDChange = true;

    /**
     * Handler() binds to the looper of the thread that constructs the service, so every message a
     * client sends reaches handleIncomingMessages on that thread, one at a time, and the flags are
     * read there without locking.
     */
    final Messenger mMessenger = new Messenger( new IncomingHandler( this ) );

    /**
     * Clears mServerSyncInProgress only after fetchInApp returns, so a sync that is still fetching
     * keeps rejecting new MSG_SERVER_SYNC requests; the geofence task started with it does not
     * touch the flag.
     */
    MoEAsyncTask.AsyncCallbacks<Void, Void> callbackSyncInApps = new MoEAsyncTask.AsyncCallbacks<Void,Void>()
    {
        @Override
        public Void doInBackground( Context mContext,Void v )
        {
            InAppManager.getInstance().fetchInApp( mContext );
	        mServerSyncInProgress = false;
            return null;
        }


        @Override
        public void onTaskCompleted( Context mContext, Void v )
        {

        }
    };

    /**
     * Picks a GENERAL in-app message and builds its view for the current activity off the main
     * flow, then shows it with false as the last argument.
     */
    MoEAsyncTask.AsyncCallbacks<Void,InAppMessage> callbackCheckInApp = new MoEAsyncTask.AsyncCallbacks<Void,InAppMessage>()
    {
        @Override
        public InAppMessage doInBackground( Context mContext,Void v )
        {
            if( DEBUG ) Log.d( MoEHelper.TAG, "InAppManager: fetchOrShowInApps: InAppMessage checking for inapps" );
            InAppMessage msg = InAppManager.getInstance().getInAppMessageToShow( null, InAppMessage.TYPE.GENERAL, mContext );

            // The composed view is stored on the message itself, so onTaskCompleted has it when
            // showing the message.
            if( null!= msg ) {
                msg.theComposedView = ViewEngine.getInstance( mContext ).createInApp(InAppManager.getInstance().getCurrentActivity(), msg);
            }
            return msg;
        }

        @Override
        public void onTaskCompleted( Context mContext, InAppMessage msg )
        {
			if (null != msg) {
				InAppManager.getInstance().showInAppMessage(msg.theComposedView, msg, false);
			}
	        // Cleared whether or not a message was found, so a check that finds nothing still
	        // reopens MSG_CHECK_INAPP.
	        mInAppFetchInProgress = false;
        }
    };

    /**
     * For SELF_HANDLED messages no view is built; the app's listener decides whether to display
     * the message, and it is tracked as shown only when the listener returns true. With no
     * listener registered, the message is neither shown nor tracked, and mInAppFetchInProgress is
     * not touched here.
     */
    MoEAsyncTask.AsyncCallbacks<Void,InAppMessage> callbackCheckSelfHandled = new MoEAsyncTask.AsyncCallbacks<Void,InAppMessage>()
    {
        @Override
        public InAppMessage doInBackground( Context mContext,Void v )
        {
            return InAppManager.getInstance().getInAppMessageToShow( null, InAppMessage.TYPE.SELF_HANDLED, mContext );
        }

        @Override
        public void onTaskCompleted( Context mContext, InAppMessage msg )
        {
            InAppManager.InAppMessageListener inAppListener = InAppManager.getInstance().getInAppMessageListener();

            if( null != msg && null != inAppListener ){
                boolean shown = inAppListener.showInAppMessage( msg );
                if( shown ){
                    InAppManager.getInstance().trackInAppShown( mContext, msg );
                }
            }
        }
    };

    /**
     * Stores the event, and when its details contain USER_ATTRIBUTE_UNIQUE_ID it sends interaction
     * data at once.
     */
    MoEAsyncTask.AsyncCallbacks<Event,Void> callbackTrackEvent = new MoEAsyncTask.AsyncCallbacks<Event , Void>()
    {
        @Override
        public Void doInBackground( Context mContext, Event event )
        {
             MoEDAO.getInstance( mContext ).addEvent( event, mContext );

            if( event.details.contains( "USER_ATTRIBUTE_UNIQUE_ID" ) )
            {
                // Calls doInBackground directly on this worker rather than starting a task, so the
                // onTaskCompleted of callbackSendInteractionData, and the cancelDataSending inside
                // it, does not run on this path.
                callbackSendInteractionData.doInBackground(mContext, null);
            }
            return null;
        }

        @Override
        public void onTaskCompleted( Context mContext , Void v)
        {
        }
    };

    /**
     * Records an activity-start event for any non-empty name, then does the session-start work
     * only while mNeedToCheckForGAIDChange is true.
     */
    MoEAsyncTask.AsyncCallbacks<String, Void> callbackActivityStart = new MoEAsyncTask.AsyncCallbacks<String,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, String activityName )
        {
            if( !TextUtils.isEmpty( activityName ) )
            {
                trackActivityStates("EVENT_ACTION_ACTIVITY_START", activityName, mContext);
            }
            
            if( mNeedToCheckForGAIDChange ) 
            {
                MoEDAO.getInstance( mContext ).removeExpiredData( mContext );

                //Check for GAID
                checkGoogleAdvertisementIDAndUpdate( mContext );

                String referrer = MoEHelperUtils.getInstallReferrer( mContext );
                if( !TextUtils.isEmpty( referrer ) )
                {
                    // The referrer is sent as a user attribute and then removed, so a later start
                    // or interaction-data send does not track it a second time.
                    setUserAttributeInternal( "INSTALL_REFERRER_MOE", referrer, mContext );
                    //install referrer tracked, remove it.
                    MoEHelperUtils.removeInstallReferrer( mContext );
                }
            }
            else
            {
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:callbackActivityStart--> No Need to check GAID");
            }

            return null;
        }

        @Override
        public void onTaskCompleted(Context mContext, Void v)
        {
        }
    };

    /**
     * Always records the stop event. When MoEHelper reports an activity count of zero, it flushes
     * interaction data on this worker, cancels scheduled sending and resets state, so the next
     * start repeats the session-start checks.
     */
    MoEAsyncTask.AsyncCallbacks<String, Void> callbackActivityStop = new MoEAsyncTask.AsyncCallbacks<String,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, String activityName )
        {
            trackActivityStates("EVENT_ACTION_ACTIVITY_STOP", activityName, mContext );

            if( MoEHelper.getActivityCounter() == 0 )
            {
                callbackSendInteractionData.doInBackground( mContext, null );
                MoEController.cancelDataSending(mContext);
                resetStates();
            }

            return null;
        }

        @Override
        public void onTaskCompleted(Context mContext, Void v)
        {

        }
    };

    /**
     * Any stored install referrer is added as a user-attribute event before sendInteractionData is
     * called, and removed so it is tracked once; the result says whether the data went out.
     */
    MoEAsyncTask.AsyncCallbacks<Void, Boolean> callbackSendInteractionData = new MoEAsyncTask.AsyncCallbacks<Void, Boolean>()
    {
        @Override
        public Boolean doInBackground( Context mContext, Void v )
        {
            String referrer = MoEHelperUtils.getInstallReferrer( mContext );
            if( !TextUtils.isEmpty( referrer ) )
            {
                setUserAttributeInternal( "INSTALL_REFERRER_MOE", referrer, mContext );
                //install referrer tracked, remove it.
                MoEHelperUtils.removeInstallReferrer( mContext );
            }

            return MoEController.sendInteractionData(mContext);
        }

        @Override
        public void onTaskCompleted( Context mContext , Boolean isSent)
        {
            // The null check comes before comparing with true because unboxing a null Boolean
            // would throw NullPointerException; pending sends are cancelled only after a
            // successful send.
            if( null != isSent && isSent == true )
            {
                MoEController.cancelDataSending( mContext );
            }
        }
    };

    /**
     * Marks the stored message whose received time equals the given value as clicked; the handler
     * parses that time from a String before starting this task.
     */
    MoEAsyncTask.AsyncCallbacks<Long, Void> callbackMessageClicked = new MoEAsyncTask.AsyncCallbacks<Long,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, Long receivedTime )
        {
            MoEDAO.getInstance( mContext ).setMessageClickedByTime(receivedTime , mContext);
            return null;
        }

        @Override
        public void onTaskCompleted(Context mContext, Void v)
        {
        }
    };

    /**
     * On a successful addDevice call, marks the device registered and resets the saved exponential
     * counter to 1; otherwise it returns false.
     */
    MoEAsyncTask.AsyncCallbacks<Void, Boolean> callbackDeviceAdd = new MoEAsyncTask.AsyncCallbacks<Void,Boolean>()
    {
        @Override
        public Boolean doInBackground( Context mContext, Void v )
        {
            if( APIManager.addDevice( mContext ) )
            {
                ConfigurationProvider.getInstance().setDeviceRegistered(mContext, true);
                MoEUtils.saveCurrentExponentialCounter(mContext, 1);
                return true;
            }
            else
                return false;
        }

        @Override
        public void onTaskCompleted( Context mContext, Boolean deviceAdded )
        {
            // A null result is treated the same as failure, so the registered flag is explicitly
            // stored as false.
            if( null == deviceAdded || deviceAdded == false )
            {
                ConfigurationProvider.getInstance().setDeviceRegistered(mContext, false);
            }
        }
    };

    /**
     * Two independent steps guarded by their own config flags: location tracking through the
     * GeoManager handler, when one exists, and a geofence request for the last known user location
     * held by ConfigurationProvider. Either step can run without the other.
     */
    MoEAsyncTask.AsyncCallbacks<GeoLocation,Void> callbackGetGeoFences = new MoEAsyncTask.AsyncCallbacks<GeoLocation,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, GeoLocation location )
        {
            if( !ConfigurationProvider.getInstance().isTrackLocationProhibited() )
            {
                GeoManager.LocationHandler handler = GeoManager.getInstance().getHandler( mContext );
                if( null != handler ){
                    handler.trackLocation( mContext );
                }
            }


            if( !ConfigurationProvider.getInstance().isSetGeoFenceProhibited() )
            {
                APIManager.getGeoFences( mContext, ConfigurationProvider.getInstance().getLastKnownUserLocation( getApplicationContext() ) );
            }
            return null;
        }

        @Override
        public void onTaskCompleted( Context mContext, Void v )
        {
        }
    };

    /**
     * Expects a JSON payload with gcm_campaign_id and _id. For example,
     * {"gcm_campaign_id":"c1","_id":"42"} tracks an inbox-click event with properties
     * {"gcm_campaign_id":"c1"}, marks DAO message 42 as clicked, and sets msgclicked to 1 on the
     * inbox row whose URI ends in /42.
     */
    MoEAsyncTask.AsyncCallbacks<String, Void> callbackInboxItemClicked = new MoEAsyncTask.AsyncCallbacks<String,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, String payload )
        {
            try{
                JSONObject payloadObject = new JSONObject( payload );
                String campaignId = payloadObject.getString( "gcm_campaign_id" );

                JSONObject properties = new JSONObject( );
                properties.put( "gcm_campaign_id", campaignId );

                trackEventInternal( "EVENT_ACTION_INBOX_LIST_ITEM_CLICK", properties, mContext );
     
                // The click event is stored before _id is read, so a payload without _id still
                // records the event, but the JSONException then skips the DAO and provider
                // updates.
                String msgId = payloadObject.getString( "_id" );
                MoEDAO.getInstance( mContext ).setMessageClicked( Long.parseLong( msgId ), mContext );
        
                ContentValues values = new ContentValues( );
                values.put( "msgclicked", 1 );

                mContext.getContentResolver().update( MoEDataContract.UnifiedInboxEntity.getContentUri( mContext ).buildUpon().appendPath( msgId ).build(), values, null, null );
      
            }catch( JSONException e ) {
                  Log.e( MoEHelper.TAG, "MoEService: callbackInboxItemClicked --> Could not read from payload", e );
            }
            return null;
        }

        @Override
        public void onTaskCompleted( Context mContext, Void v )
        {

        }
    };

    /**
     * Logs the event through APIManager, which may return an in-app to show. A self_handled
     * message goes to the app listener right here and is tracked only if the listener shows it;
     * any other message gets its view composed for the current activity.
     */
    MoEAsyncTask.AsyncCallbacks<Event, InAppMessage> callbackAutoTriggerEvent = new MoEAsyncTask.AsyncCallbacks<Event,InAppMessage>()
    {
        @Override
        public InAppMessage doInBackground( Context mContext, Event event )
        {
            InAppMessage inapp = APIManager.logASmartEvent( mContext, event );
            if( null != inapp )
            {
                if( inapp.getAlignType().equals( "self_handled" ) )
                {
                    InAppManager.InAppMessageListener inAppListener = InAppManager.getInstance().getInAppMessageListener();

                    if( null != inapp && null != inAppListener ){
                        boolean shown = inAppListener.showInAppMessage( inapp );
                        if( shown ){
                            InAppManager.getInstance().trackInAppShown( mContext, inapp );
                        }
                    }
                }
                else
                {
                    inapp.theComposedView = ViewEngine.getInstance(mContext).createInApp(InAppManager.getInstance().getCurrentActivity(), inapp);
                }
            }
            return inapp;
        }

        @Override
        public void onTaskCompleted( Context mContext, InAppMessage inApp )
        {
            // Only messages with a composed view are displayed here; the self_handled branch above
            // does not build one.
            if( null == inApp || null == inApp.theComposedView ) return;

            InAppManager.getInstance().showInAppMessage( inApp.theComposedView, inApp, false );

            if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:callbackAutoTriggerEvent--> Sending in app to Controller for showing" );
        }
    };

    MoEAsyncTask.AsyncCallbacks<InAppMessage, Void> callbackInAppShown = new MoEAsyncTask.AsyncCallbacks<InAppMessage,Void>()
    {
        @Override
        public Void doInBackground( Context mContext, InAppMessage inApp )
        {
            // The shown time and the shown count are written before the cache update, so a cache
            // rebuilt from the DAO includes both values.
            MoEDAO.getInstance(mContext).updateInAppShown(inApp.rules.campaignId, System.currentTimeMillis());
            MoEDAO.getInstance(mContext).updateInAppShownCount(inApp.rules.campaignId);
            InAppManager.getInstance().updateInAppCache( mContext );
            return null;
        }

        @Override
        public void onTaskCompleted( Context mContext, Void v )
        {

        }
    };

    MoEAsyncTask.AsyncCallbacks<InAppMessage, Void> callBackInAppClicked = new MoEAsyncTask.AsyncCallbacks<InAppMessage, Void>()
    {
        @Override
        public Void doInBackground(Context mContext, InAppMessage inApp)
        {
            // Records the click against the message's campaign id in the DAO.
            MoEDAO.getInstance( mContext ).updateInAppClicked( inApp.rules.campaignId );
            return null;
        }

        @Override
        public void onTaskCompleted(Context mContext, Void v) {

        }
    };

    /**
     * Loads the single in-app for the given campaign id, builds its view for the current activity,
     * and shows it with false as the last argument; nothing is shown when no in-app is found.
     */
    MoEAsyncTask.AsyncCallbacks<String, InAppMessage> callBackShowLinkedInApp = new MoEAsyncTask.AsyncCallbacks<String, InAppMessage>()
    {
        @Override
        public InAppMessage doInBackground(Context mContext, String campaignId)
        {
            InAppMessage inApp = InAppManager.getInstance().fetchSingleInApp( mContext, campaignId );
            if( null != inApp ){
                inApp.theComposedView = ViewEngine.getInstance(mContext).createInApp(InAppManager.getInstance().getCurrentActivity(), inApp);
            }
            return inApp;
        }

        @Override
        public void onTaskCompleted(Context mContext, InAppMessage inApp)
        {
            if( null != inApp )
            {
                InAppManager.getInstance().showInAppMessage( inApp.theComposedView, inApp, false );
            }
        }
    };


    /**
     * Rebuilds the view of the in-app already on screen for the current activity and shows it with
     * true as the last argument. This task also clears mInAppFetchInProgress, although its handler
     * case never sets the flag.
     */
    MoEAsyncTask.AsyncCallbacks<InAppMessage, InAppMessage> callbackShowInApp = new MoEAsyncTask.AsyncCallbacks<InAppMessage, InAppMessage>()
    {
        @Override
        public InAppMessage doInBackground( Context mContext, InAppMessage inApp )
        {
            if( DEBUG ) Log.d( MoEHelper.TAG, "InAppManager: callbackShowInApp: show inapp on orientation change" );

            if( null != inApp ) {
                inApp.theComposedView = ViewEngine.getInstance(mContext).createInApp(InAppManager.getInstance().getCurrentActivity(), inApp);
            }
            return inApp;
        }

        @Override
        public void onTaskCompleted( Context mContext, InAppMessage inApp )
        {
            if( null != inApp ) {
                InAppManager.getInstance().showInAppMessage( inApp.theComposedView, inApp, true );
            }
	        mInAppFetchInProgress = false;
        }
    };

    /**
     * Every bind receives the binder of the same Messenger, so all clients feed one handler.
     */
    @Override
    public IBinder onBind( Intent intent )
    {
        if( DEBUG )Log.d( MoEHelper.TAG, "MoEService:bindService called with mCount=" + MoEHelper.getActivityCounter() );
        return mMessenger.getBinder();
    }

    /**
     * A static nested class holds no implicit reference to the service, and the WeakReference lets
     * the service be collected; messages that arrive after that are silently dropped.
     */
    private static class IncomingHandler extends Handler
    {
        private final WeakReference<MoEService> mService;
        public IncomingHandler( MoEService service )
        {
            mService = new WeakReference<>( service );
        }

        @Override
        public void handleMessage( Message msg )
        {
            MoEService service = mService.get();
            if( null != service )
            {
                service.handleIncomingMessages( msg );
            }
        }
    }

    /**
     * Each case casts msg.obj to the type its callback expects and starts one or two MoEAsyncTask
     * instances with the application context; a mismatched obj type throws ClassCastException
     * here.
     */
    private void handleIncomingMessages( Message msg )
    {
        switch( msg.what )
        {
            case MSG_TRACK_EVENT:
            {
                Event event = (Event)msg.obj;
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# track event: " + event.details );
                new MoEAsyncTask<>( callbackTrackEvent, event, getApplicationContext() ).executeTask();
            }
                break;
            case MSG_INAPP_SHOWN:
            {
                InAppMessage inapp = ( InAppMessage ) msg.obj;
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# in app shown: " + inapp.rules.campaignId );
                new MoEAsyncTask<>( callbackInAppShown, inapp, getApplicationContext() ).executeTask();
                break;
            }
            case MSG_SERVER_SYNC:
            {
                // The flag is checked and set on the handler thread before any task starts, so a
                // second sync message arriving while one is running is rejected with an error log.
                if( mServerSyncInProgress )
                {
                    Log.e( MoEHelper.TAG, "MoEService:TASK# Server sync is already in progress" );
                    return;
                }
                mServerSyncInProgress = true;
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# sync in app messages event & get geo fences wifh required" );

                //in-app
                new MoEAsyncTask<>( callbackSyncInApps, null, getApplicationContext() ).executeTask();

                //geo fences
                if( MoEHelperUtils.hasPermission( getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION" ) )
                {
                    if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# has fine location permission " );
                    new MoEAsyncTask<>( callbackGetGeoFences, null, getApplicationContext() ).executeTask();
                }
                else if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService: serversync -> no fine location permission" );
            }
            break;
            
			case MSG_ACTIVITY_START:

				// The name is stored before the task starts and is passed to the task from the
				// field.
				mCurrentActivityName = (String)msg.obj;

				if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# performing task related to activity start mCount: " + MoEHelper.getActivityCounter() + " mCurrentActivityName: " + mCurrentActivityName );
				//Tracking the activity
				new MoEAsyncTask<>( callbackActivityStart, mCurrentActivityName, getApplicationContext() ).executeTask();
				break;

			case MSG_ACTIVITY_STOP:

				String stoppedActivityName = (String)msg.obj;
				if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# activity stopped, mCount: " + MoEHelper.getActivityCounter() + " stoppedActivity: " + stoppedActivityName );
				new MoEAsyncTask<>( callbackActivityStop, stoppedActivityName, getApplicationContext() ).executeTask();
				break;

			case MSG_DEVICE_ADD:

				if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# device ADD: " + msg.what );
				new MoEAsyncTask<>( callbackDeviceAdd, null, getApplicationContext() ).executeTask();
				break;

			case MSG_NOTIFICATION_CLICKED:

				if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# perfomring task related to notification clicked" );
                // obj must be a numeric String; for example, "1500" becomes 1500L, which is then
                // matched against stored received times.
                Long timeStamp = Long.parseLong( (String) msg.obj );

				new MoEAsyncTask<>( callbackMessageClicked, timeStamp, getApplicationContext() ).executeTask();
			    break;

			case MSG_SEND_INTERACTION_DATA:

				if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# Sending interaction data because the controller asked me to" );
				new MoEAsyncTask<>( callbackSendInteractionData, null, getApplicationContext() ).executeTask();
				break;

            // For example, arg1 = 0 while a server sync runs returns here, whereas arg1 = 1
            // bypasses both busy flags; either way inappTimeCheck can still stop the check.
            case MSG_CHECK_INAPP:
                //    unless arg1 is 1, skip when in-app fetch or server sync is in progress
                if( msg.arg1 != 1
                        && ( mInAppFetchInProgress || mServerSyncInProgress ) )
                {
                    return;
                }

                if( !InAppManager.getInstance().inappTimeCheck() ) return;

                // Set before the tasks start so further check requests are dropped until
                // callbackCheckInApp finishes; the self-handled task started next does not clear
                // it.
                mInAppFetchInProgress = true;
                /*
                    create a in-app async and update in-app fetch as in progress
                    execute this to prepare the view and show the in app display
                 */

                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# Checking in app messages to show" );
                new MoEAsyncTask<>( callbackCheckInApp, null, getApplicationContext() ).executeTask();
                new MoEAsyncTask<>( callbackCheckSelfHandled, null, getApplicationContext() ).executeTask();
                break;

            case MSG_GET_GEO_FENCES:
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# Get geo fences for the supplied geo location" );
                // obj is passed to the geofence task as a GeoLocation.
                GeoLocation location = (GeoLocation)msg.obj;
                new MoEAsyncTask<>( callbackGetGeoFences, location, getApplicationContext() ).executeTask();
                break;

            case MSG_SET_INAPP_CLICKED:
                /* set in app as in app clicked in DB */
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# Inapp message clicked" );
                InAppMessage inApp = (InAppMessage)msg.obj;
                new MoEAsyncTask<>( callBackInAppClicked, inApp, getApplicationContext() ).executeTask();
                break;
            case MSG_INBOX_ITEM_CLICKED:
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# Ubox item clicked" );
                String payload = (String)msg.obj;
                new MoEAsyncTask<>( callbackInboxItemClicked, payload, getApplicationContext() ).executeTask();
                break;

            case MSG_AUTO_TRIGGER:
                // obj must be an Event; its details are logged before the smart-event task runs.
                Event event = (Event)msg.obj;
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:TASK# autro trigger event: " + event.details );
                new MoEAsyncTask<>( callbackAutoTriggerEvent, event, getApplicationContext() ).executeTask();
                break;

            case MSG_SHOW_LINKED_INAPP:
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService : TASK# Show Linked in-app" );
                String campaignId = (String)msg.obj;
                new MoEAsyncTask<>( callBackShowLinkedInApp, campaignId, getApplicationContext() ).executeTask();
                break;

            case MSG_SHOW_INAPP_ON_CONFIG_CHANGE:
                if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService : TASK# Show in-app on orientation change" );

                // Unlike MSG_CHECK_INAPP, this case ignores the busy flags and always starts the
                // rebuild.
                InAppMessage currentInApp = (InAppMessage)msg.obj;
                new MoEAsyncTask<>( callbackShowInApp, currentInApp, getApplicationContext() ).executeTask();
                break;

            // Unknown codes are logged and otherwise ignored.
            default:
                Log.d( MoEHelper.TAG, "Unknown messages" );
                break;
        }
    }

    /**
     * Wraps one key and value in a JSON object and stores it as a user-attribute event; for
     * example, key MOE_GAID with an id produces {"MOE_GAID": id}. A JSONException is logged, and
     * nothing is stored.
     */
    private void setUserAttributeInternal(String key, String value, Context mContext)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put(key, value);
            trackEventInternal("EVENT_ACTION_USER_ATTRIBUTE", data, mContext );
        }
        catch( JSONException e )
        {
            Log.e( MoEHelper.TAG,"MoEService:setUserAttribute", e );
        }
    }

    /**
     * Check if google Advertisement id or the limit ad tracking flag has changed
     * If there is change
     *      track it as a user attribute
     *      store the new value
     * @param mContext Context used to read and store the values
     */
    private void checkGoogleAdvertisementIDAndUpdate( Context mContext )
    {
        // Cleared first so only the branches below decide the outcome. The flag stays false only
        // when both a new id and a changed limit-ad-tracking value are stored; any other outcome
        // sets it back to true, so the check runs again at the next activity start.
        mNeedToCheckForGAIDChange = false;

        //Check for GAID
        ConfigurationProvider configCache = ConfigurationProvider.getInstance();

        // Returning here leaves the flag false, so the check does not repeat until resetStates
        // runs.
        if( configCache.isAdIdCollectionProhibitted() ) {
            if( DEBUG ) Log.e( MoEHelper.TAG, "Opted out of GAID Collection" );
            return;
        }

        String oldId = configCache.getStoredGAID(mContext);
        int oldISLAT = configCache.getStoredISLAT(mContext);

        AdvertisingIdClient.AdInfo adInfo = MoEUtils.getAdvertisementInfo( mContext );

        if( null != adInfo )
        {
            // An empty stored id counts as no previous value, so the first non-empty id is always
            // tracked. For example, a stored id of "" and a new id "x" tracks MOE_GAID and stores
            // "x".
            if( !TextUtils.isEmpty( adInfo.getId() ) && (oldId.equals( "" ) || !adInfo.getId().equals( oldId ) ))
            {
                setUserAttributeInternal("MOE_GAID", adInfo.getId(), mContext);
                configCache.storeGAID( mContext, adInfo.getId() );
            }
            else
            {
                mNeedToCheckForGAIDChange = true;
            }

            // For example, a stored value of 0 and a new value of 1 track MOE_ISLAT as "1" and
            // store 1; equal values set the flag back to true.
            if( adInfo.isLimitAdTrackingEnabled() != oldISLAT )
            {
                setUserAttributeInternal("MOE_ISLAT", Integer.toString( adInfo.isLimitAdTrackingEnabled() ), mContext);
                configCache.storeISLAT( mContext, adInfo.isLimitAdTrackingEnabled());
            }
            else
            {
                mNeedToCheckForGAIDChange = true;
            }

        }
        else {
            mNeedToCheckForGAIDChange = true;
        }
    }

    /**
     * Builds an event of the given name with data {"ACTIVITY_NAME": activityName}; a JSONException
     * is logged, and no event is stored.
     */
    private void trackActivityStates(String eventName, String activityName, Context mContext)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("ACTIVITY_NAME", activityName);
            trackEventInternal( eventName, data, mContext );
        }
        catch( JSONException e)
        {
            Log.e( MoEHelper.TAG, "MoEService:trackActivityStates", e );
        }
    }

    /**
     * Writes straight to the DAO on the calling thread, which here is always a background
     * callback.
     */
    private void trackEventInternal( String eventName, JSONObject data, Context mContext )
    {
        Event event = new Event( eventName, data );
        MoEDAO.getInstance( mContext ).addEvent( event, mContext );
    }

    /**
     * Runs when the last activity stops. It leaves mInAppFetchInProgress unchanged, and setting
     * the static flag to true makes the next activity start repeat the ad id and referrer checks.
     */
    private void resetStates()
    {
        mCurrentActivityName = null;
        mNeedToCheckForGAIDChange = true;
        mServerSyncInProgress = false;
    }

    @Override
    public boolean onUnbind( Intent intent )
    {
        if( DEBUG ) Log.d( MoEHelper.TAG, "MoEService:Unbinding service" );
        // The default Service.onUnbind returns false, so onRebind is not requested for later
        // binds.
        return super.onUnbind( intent );
    }

    @Override
    public void onDestroy()
    {
        // Instance fields, including both busy flags, go away with the instance, but the static
        // mNeedToCheckForGAIDChange keeps its value for the life of the process.
        if( DEBUG )Log.d( MoEHelper.TAG, "MoEService: service destroyed" );
        super.onDestroy();
    }
}
