/*
 * Acts as the app-side front end of the SDK: activity lifecycle callbacks, event tracking and
 * in-app calls become Message objects sent to MoEService over a bound Messenger. Until the binding
 * is live, or while logoutInProgress is set, messages are wrapped as Runnables in a static queue,
 * which onServiceConnected and the flushRequired path drain in order. onStart ties in-app state to
 * the current activity and decides whether to re-show or sync in-apps; onStop unbinds once the app
 * is no longer in the foreground and arms a delayed upload alarm. Static helpers work without a
 * bound service: batched upload of stored events, logout cleanup, inbox clicks, and an
 * exponential-backoff alarm for push registration. The ConfigurationProvider and InAppManager
 * singletons hold the shared persisted and in-app state.
 */
package com.moe.pushlibrary.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.MoEWorker;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.exceptions.APIFailedException;
import com.moe.pushlibrary.models.Event;
import com.moe.pushlibrary.models.GeoLocation;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.models.PromotionalMessage;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;
import com.moengage.inapp.InAppManager;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.MoEngageNotificationUtils;
import com.moengage.push.PushManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one Context and one service binding, while the queue, the logout flags and
 * the sender id are static and shared by every instance.
 */
public final class MoEController {

    private static MoEController moEController = null;

    /**
     * Read once when the class loads, so a later change to the debug setting does not alter
     * logging from this class.
     */
    private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();
    /**
     * Static, so tasks queued by one instance stay available to any later instance. Each task
     * re-sends one Message through sendMessage, and processPendingQueue consumes them in FIFO
     * order.
     */
    private static ConcurrentLinkedQueue<Runnable> pendingQueue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * While true, sendMessage queues every message instead of sending it; handleLogout sets it
     * back to false.
     */
    public static boolean logoutInProgress = false;
    /**
     * Set by handleLogout so that the next sendMessage call drains the queue before handling its
     * own message.
     */
    public static boolean flushRequired = false;

    ConfigurationProvider configProvider = ConfigurationProvider.getInstance();
    /**
     * Set in onServiceConnected and cleared by onServiceDisconnected or the unbind in onStop;
     * sendMessage dispatches directly only while it is true.
     */
    boolean mBound;
    /**
     * Static and overwritten by every constructor call that receives a non-null context.
     */
    static String mSenderId;
    final static String EXTRAS_RESULT_CODE = "extra_result_code";
    final static int RESULT_CODE_DEVICE_ADDED = 4;
    /**
     * Set by bindMoEService and cleared only in onServiceConnected, so repeated bind attempts made
     * before the connection arrives are ignored.
     */
    private boolean bindInProgress = false;
    /**
     * Non-null from onServiceConnected onward; sendMessage checks mBound before using it.
     */
    private Messenger mService = null;
    // keep track of app's current activity
    private String mCurrActivityName = null;
    private Context context;
    /**
     * Serialises checkAndAddDevice; no other method takes this lock.
     */
    private final Object lock = new Object();

    @Deprecated
    public static void bypassPushNotifications(Context context,
                                               String serviceName) {

        ConfigurationProvider.getInstance().setPassGcmIntentServiceName(context, serviceName);
    }

    /**
     * With a null context nothing is initialised or bound. A later onStart supplies a context, and
     * the next sendMessage then binds.
     */
    public MoEController(Context context) {
        if (null != context) {
            this.context = context;
            // Initialize configuration provider before anything
            configProvider.init(context);
            // Store sender id
            mSenderId = configProvider.getSenderIdIfAny(context);
            // Bind service
            bindMoEService();
        }
    }

    /**
     * Check if device is registered with MoEngage Servers and add if needed
     */
    private void checkAndAddDevice() {
        synchronized (lock) {
            try {
                // When registration is disabled, the service is asked to add the device only if a
                // token is stored and the device is not yet registered. Otherwise an unregistered
                // device starts the push worker.
                if (configProvider.isGCMRegistrationDisabled(context)) {
                    if (!TextUtils.isEmpty(configProvider
                            .getGCMToken(context))) {
                        // if skip gcm is true, then we are not getting user
                        // status in token refresh . So manually fire a token
                        // refresh intent.
                        if (!configProvider.isDeviceRegistered(context)) {

                            sendMessage(Message.obtain(null, MoEService.MSG_DEVICE_ADD, null));
                        }
                    }
                } else {
                    if (!configProvider.isDeviceRegistered(context)) {
                        registerForPush();
                    }
                }

            } catch (Exception e) {

                if (DEBUG)
                    Log.e(MoEHelper.TAG, "MoEController:checkAndAddDevice", e);

            }
        }
    }

    /**
     * Process pending queue tasks
     */
    private void processPendingQueue() {

        if (!pendingQueue.isEmpty()) {

            if (DEBUG) {
                Log.d(MoEHelper.TAG, "MoEController:Found pending tasks, Total count: " + pendingQueue.size());
            }
            // Counts down from the current size to zero, so it polls at most size plus one times.
            // With three queued tasks while bound, it dispatches all three and the fourth poll
            // returns null.
            for (int i = pendingQueue.size(); i >= 0; i--) {

                // Stops as soon as the binding is lost, leaving the remaining tasks queued for the
                // next connection.
                if (!mBound) {
                    break;
                }
                Runnable nextTask = pendingQueue.poll();

                if (null != nextTask) {
                    // Each task calls sendMessage again, so its message is either dispatched or
                    // re-queued by the same rules.
                    nextTask.run();
                }
            }
        }
    }


    /**
     * Routes every outgoing message. It drains the queue when flushRequired is set, queues during
     * logout, binds and queues when unbound, and otherwise sends through the Messenger.
     */
    private void sendMessage(Message msgToSend) {

        if (flushRequired) {
            flushRequired = false;
            // Runs before this message is handled, so older queued messages reach the service
            // first. If unbound, the drain stops at once and the queue is kept.
            processPendingQueue();
        }

        if (logoutInProgress) {
            addRequestToQueue(msgToSend);
            return;
        }
        if (!mBound) {

            if (DEBUG) {
                Log.e(MoEHelper.TAG, "MoEController:sendMessage --> Service not bound");
            }
            // Binding is asynchronous; the queued message is dispatched from onServiceConnected
            // once the connection arrives.
            bindMoEService();
            addRequestToQueue(msgToSend);
            return;
        }
        if (DEBUG) {
            Log.e(MoEHelper.TAG, "MoEController:sendMessage --> Dispatching task to worker: "
                    + msgToSend.what);
        }
        try {
            mService.send(msgToSend);
        } catch (RemoteException e) {

            // A failed send is logged and the message is dropped, not queued.
            Log.e(MoEHelper.TAG, "MoEController:sendMessage", e);
        }
    }

    /**
     * checkAndAddDevice runs while mBound is still false, so any message it sends (MSG_DEVICE_ADD) is
     * queued. The processPendingQueue call below then dispatches it after the connection is marked
     * bound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service. We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            mService = new Messenger(service);

            if (DEBUG) {
                Log.d(MoEHelper.TAG, "MoEController:Service connected");
            }

            // Check registration status
            checkAndAddDevice();

            // Cleared before mBound is set so a later bindMoEService call is not blocked; the
            // drain below needs mBound to be true to dispatch anything.
            bindInProgress = false;
            mBound = true;

            processPendingQueue();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "MoEController:Service disconnected");
            }
            // From here on, sendMessage sees mBound as false and queues messages while requesting
            // a new binding.
            mService = null;
            mBound = false;

        }

    };

    /**
     * Wraps the message in a Runnable that re-enters sendMessage, so a drained message passes the
     * flag and binding checks again. A null message is ignored.
     */
    private void addRequestToQueue(final Message msgToSend) {

        if (null == msgToSend) {

            return;
        }
        if (DEBUG) {
            Log.e(MoEHelper.TAG, "MoEController:addRequestToQueue --> Adding msg: " + msgToSend.what
                    + " to queue; is logout in progess: " + logoutInProgress);

        }
        Runnable pendingTask = new Runnable() {

            @Override
            public void run() {

                sendMessage(msgToSend);
            }
        };

        pendingQueue.add(pendingTask);
    }

    public void checkForInAppMessages(boolean fetchForNewGeolocation) {

        if (DEBUG) {

            Log.d(MoEHelper.TAG, "MoEController: checkForInAppMessages: Check in app messages");
        }
        // The flag travels in arg1, where the service reads it.
        Message msg = Message.obtain(null, MoEService.MSG_CHECK_INAPP,
                fetchForNewGeolocation ? 1 : 0, 0);

        sendMessage(msg);
    }

    /**
     * Persists the app details. When the sender id changes from one non-empty value to another
     * while registration is enabled, it clears the stored token and starts a fresh registration.
     * Example: stored id A and new id B set the token to null and start the push worker; an empty
     * stored id or the same id causes no re-registration.
     */
    public void initialize(String senderId, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            // Read before saveAppDetails overwrites it, so the comparison below sees the previous
            // value.
            String oldSenderId = ConfigurationProvider.getInstance().getStoredSenderId(context);
            configProvider.saveAppDetails(context, senderId, appId);
            if (!TextUtils.isEmpty(senderId)
                    && !TextUtils.isEmpty(oldSenderId)
                    && !oldSenderId.equals(senderId) && ConfigurationProvider.getInstance()
                    .isGCMRegistrationEnabled(context)) {

                // Remove old gcm token

                ConfigurationProvider.getInstance().setGCMToken(context, null);
                // Register for new GCM Token
                forceGCMRegistration();
            }
        } else {

            if (DEBUG)
                Log.d(MoEHelper.TAG, "MoEController: initialize : AppId is null");
        }
    }

    /**
     * @param smallIcon Small icon id to be used for notification
     */
    @Deprecated
    public void register(int smallIcon) {
        // Store resources
        configProvider.setNotificationSmallIcon(smallIcon);
        // The method only stores the icon and checks the sender id; it starts no registration
        // itself.
        String senderID = configProvider.getSenderIdIfAny(context);
        // First check SenderId
        if (TextUtils.isEmpty(senderID)) {
            Log.e(MoEHelper.TAG, "MoEController:Sender ID is not available so skipping registration");
            return;
        }
        if (DEBUG)
            Log.d(MoEHelper.TAG,
                    "MoEController:asking service to register for GCM");
    }

    /**
     * Records the current activity, reports its start to the service, decides whether to re-show
     * or sync in-apps, and logs a click when the intent has extras. Once the activity counter
     * equals 1, it also checks for a missing push token. A null intent falls back to the
     * activity's own intent.
     */
    public void onStart(Activity activity, Intent intent) {

        if (null == activity) {

            Log.e(MoEHelper.TAG, "MoEController:onStart activity instance is null");
            return;
        }
        if (null == intent) {
            intent = activity.getIntent();
        }
        // Replaces any context stored by the constructor with the application context, which later
        // binds and service starts then use.
        context = activity.getApplicationContext();

        if (DEBUG) {
            Log.d(MoEHelper.TAG, "MoEController:onStart ----");
            MoEHelperUtils.dumpIntentExtras(intent);
        }
        // Check the intent for gcm_extras in the intent bundle
        MoEngageNotificationUtils.setMoEngageExtrasToBundleIfAny(intent);
        // Remember activity name
        mCurrActivityName = activity.getClass().getName();
        // Start activity init
        Message msg = Message.obtain(null, MoEService.MSG_ACTIVITY_START, 0, 0);
        msg.obj = mCurrActivityName;
        sendMessage(msg);

        Context appContext = activity.getApplicationContext();
        int currentOrientation = appContext.getResources().getConfiguration().orientation;
        // Show an in-app notification if any
        String lastShownActivityName = InAppManager.getInstance().getActivityName();
        int lastShownInAppOrientation = InAppManager.getInstance().getActivityOrientation();

        // A missing activity name or an orientation of -1 counts as no record. The same activity
        // coming back in a different orientation re-shows the current in-app (MSG_SHOW_INAPP_ON_CONFIG_CHANGE). Every
        // other case refreshes the stored details and syncs in-apps.
        if (lastShownActivityName == null || lastShownInAppOrientation == -1) {
            saveCurrentActivityDetails(mCurrActivityName, currentOrientation);
            syncAndShowInApps(appContext);
        } else if (lastShownActivityName.equals(mCurrActivityName)
                && lastShownInAppOrientation != currentOrientation) {
            Message inAppMsg = Message.obtain(null, MoEService.MSG_SHOW_INAPP_ON_CONFIG_CHANGE,
                    0, 0);
            inAppMsg.obj = InAppManager.getInstance().getCurrentInApp();
            sendMessage(inAppMsg);
        } else {
            saveCurrentActivityDetails(mCurrActivityName, currentOrientation);
            syncAndShowInApps(appContext);
        }

        // Runs on every path, so after onStart the stored name and orientation always match the
        // current activity, including in the config-change branch that skipped the update above.
        saveCurrentActivityDetails(mCurrActivityName, currentOrientation);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.remove("nav_provier");
                extras.remove("nav_source");
                // Every intent with non-null extras is handed to logNotificationClicked.
                PushManager.getInstance(appContext)
                        .getMessageListener()
                        .logNotificationClicked(appContext, intent);
            }
        }

        // The token fallback runs only when the activity counter equals 1, so it is skipped for
        // activity starts while the counter is higher.
        if (MoEHelper.getActivityCounter() == 1) {
            // Check if push token is available for apps which has been
            // already installed with older sdk
            pushTokenFallBack();
        }

    }

    /**
     * Starts registration only when registration is enabled and no token is stored.
     */
    private void pushTokenFallBack() {
        if (configProvider.isGCMRegistrationEnabled(context)) {
            if (TextUtils.isEmpty(configProvider.getGCMToken(context))) {
                // Push token is missing re-try
                registerForPush();
            }
        }
    }

    /**
     * Marks registration as scheduled before starting the worker. This also makes
     * scheduleDeviceRegistrationCall return early until cancelRegistrationFallback clears the
     * flag.
     */
    private void registerForPush() {
        MoEUtils.setRegistrationScheduled(context, true);
        Intent registrationIntent = new Intent(context, MoEPushWorker.class);
        registrationIntent.putExtra("MOE_REG_REQ", true);
        context.startService(registrationIntent);
    }

    // Save name for the current Activity
    private void saveCurrentActivityDetails(String activityName, int orientation) {
        InAppManager.getInstance().setActivityName(activityName);
        InAppManager.getInstance().setActivityOrientation(orientation);
    }

    /**
     * Asks the service for a server sync when InAppManager reports that a fetch is needed, and
     * otherwise only for a local in-app check; both go through sendMessage.
     */
    public void syncAndShowInApps(Context context) {

        if (DEBUG) {

            Log.d(MoEHelper.TAG, "MoEController: Fetch or query in app message");

        }
        boolean fetchData = InAppManager.getInstance().isFetchRequired(context);
        if (fetchData) {
            Message msg = Message.obtain(null, MoEService.MSG_SERVER_SYNC,
                    0, 0);
            sendMessage(msg);
        } else {
            // No, no fetch data
            Message inAppMsg = Message.obtain(null,
                    MoEService.MSG_CHECK_INAPP, 0, 0);
            sendMessage(inAppMsg);
        }

    }

    public void trackNotificationClicked(long receivedTime) {
        // Send message
        Message msg = Message.obtain(null, MoEService.MSG_NOTIFICATION_CLICKED,
                String.valueOf(receivedTime));
        // The received time travels as a String in obj.
        sendMessage(msg);
    }

    /**
     * Three guards run in order: already bound, no context, bind already requested. Only when all
     * pass does it set bindInProgress and request the bind; BIND_AUTO_CREATE creates MoEService if
     * it is not running.
     */
    private void bindMoEService() {

        if (mBound) {

            if (DEBUG)
                Log.d(MoEHelper.TAG, "MoEController:Already bound to service");
            return;
        }
        if (null == context) {
            if (DEBUG)
                Log.d(MoEHelper.TAG,
                        "MoEController:Context is null cannot bind service now.");
            return;
        }
        if (bindInProgress) {
            if (DEBUG)
                Log.d(MoEHelper.TAG, "MoEController:Service binding in progress");
            return;
        }
        bindInProgress = true;
        if (DEBUG)
            Log.i(MoEHelper.TAG, "MoEController:Binding MoEService");
        Intent intent = new Intent(context, MoEService.class);
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reports the stop and then, once MoEHelper reports the app is not in the foreground, unbinds
     * and arms the delayed upload alarm.
     */
    public void onStop(Activity activity, boolean isChangingConfiguration) {

        if (null == activity) {
            return;
        }
        // On a configuration change this returns before reporting the stop (MSG_ACTIVITY_STOP) and before any
        // unbinding, so a rotation keeps the binding and logs no exit.
        if (isChangingConfiguration) {
            if (DEBUG)
                Log.d(MoEHelper.TAG,
                        "Activity is changing configuration so not unbinding service");
            return;
        }

        Message msg = Message.obtain(null, MoEService.MSG_ACTIVITY_STOP,
                activity.getClass().getName());
        // Sent before any unbinding below, so while bound it is dispatched rather than queued.
        sendMessage(msg);

        if (!MoEHelper.isAppInForeground()) {

            if (mBound) {
                if (DEBUG) {
                    Log.d(MoEHelper.TAG, "MoEController:Unbinding MoEService");
                }
                context.unbindService(mConnection);
                // Cleared by hand because unbindService does not trigger onServiceDisconnected;
                // later messages will queue and rebind.
                mBound = false;

            }
            // Schedule data sending
            scheduleDataSending(activity.getApplicationContext());

            if (DEBUG) {
                Log.d(MoEHelper.TAG, "Pending QueueSize: " + pendingQueue.size());
            }

        }
    }

    public void onResume(Activity currentActivity, boolean isChangingConfiguration) {
        if (!isChangingConfiguration) {
            showDialogAfterPushClick(currentActivity);
        }
    }

    // ////Private methods ///////////////////

    private void showDialogAfterPushClick(Activity currentActivity) {

        // Shows a coupon dialog when a coupon code is present, or a plain OK dialog otherwise. It
        // then removes the dialog keys from the activity intent, so a later resume with the same
        // intent does not show the dialog again.
        if (null == currentActivity) {
            return;
        }
        try {
            Intent i = currentActivity.getIntent();
            Bundle bundle = null;
            if (i != null) {
                bundle = i.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("gcm_show_dialog")) {
                        // The values used below are read from bundle, which getExtras returned
                        // before this removal.
                        i.removeExtra("gcm_show_dialog");
                        if (bundle.containsKey("gcm_coupon_code")) {// Coupon
                            // dialog
                            MoEUtils.showCouponDialog(
                                    bundle.getString("gcm_alert"),
                                    bundle.getString("gcm_coupon_code"),
                                    currentActivity);
                            i.removeExtra("gcm_alert");
                            i.removeExtra("gcm_coupon_code");
                        } else {
                            // Normal dialog with OK button
                            MoEUtils.showNormalDialogWithOk(
                                    bundle.getString("gcm_alert"),
                                    currentActivity);
                            i.removeExtra("gcm_alert");// Just in
                            // case
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed, so onResume never fails here.
            if (DEBUG)
                Log.e(MoEHelper.TAG, "MoEController: showDialogAfterPushClick : ", e);
        }

    }

    public void onFragmentStart(Activity currentActivity, String fragmentName) {
        // The fragment name is not used; every fragment start triggers the same in-app sync as an
        // activity start.
        syncAndShowInApps(currentActivity.getApplicationContext());
    }

    @Deprecated
    public void onFragmentStop(Activity currentActivity, String fragmentName) {
    }

    /**
     * INSTALL always counts; otherwise the name must exactly match one entry of the stored
     * semicolon-separated list. Example: the list "A;B" matches "B" but not "b" or " B"; a null
     * list matches nothing.
     */
    private boolean isSmartTriggerEvent(String event) {
        // Install is always a smart trigger
        if ("INSTALL".equals(event)) {
            return true;
        }
        // Fetch smart triggers in system
        String triggerList = configProvider.getSmartTriggerList(context);
        if (null == triggerList) {
            if (DEBUG)
                Log.d(MoEHelper.TAG, "MoEController:No smart triggers found");
            return false;
        }
        if (DEBUG)
            Log.d(MoEHelper.TAG, "MoEController:Checking smart trigger list: "
                    + triggerList);
        String[] triggers = triggerList.split(";");
        for (String trigger : triggers) {
            if (event.equals(trigger)) {
                return true;

            }
        }
        return false;
    }

    /**
     * eventName must be non-null because it is trimmed. The datapoint uses the trimmed name, while
     * the INSTALL and smart-trigger checks use the name as passed.
     */
    public void trackEvent(String eventName, JSONObject valueJson) {
        // Create datapoint JSON

        JSONObject dpJson = MoEHelperUtils.getDatapointJSON(eventName.trim(),
                valueJson);
        Event event = new Event(dpJson);
        if (eventName.equals("INSTALL")) {
            // Recorded here, so setExistingUser will not track another INSTALL.
            MoEUtils.setInstallRegistered(context);
        }
        // Check if smart triggers contain this
        if (isSmartTriggerEvent(eventName)) {
            if (DEBUG)
                Log.d(MoEHelper.TAG,
                        "MoEController:Notifying service to act on auto trigger");
            // The smart-trigger message (MSG_AUTO_TRIGGER) is sent before the normal tracking message
            // (MSG_TRACK_EVENT), and both carry the same Event.
            foundSmartTrigger(event);
        }
        if (DEBUG)
            Log.d(MoEHelper.TAG,
                    "MoEController:Notifying service to act on a track event");
        // Send the event for backend action
        trackEventInternal(event);
    }

    /**
     * Sends the event straight to the service and skips the smart-trigger check that trackEvent
     * performs.
     */
    private void trackEventInternal(Event event) {
        // Send event to the service for action
        Message msg = Message.obtain(null, MoEService.MSG_TRACK_EVENT);
        msg.obj = event;
        sendMessage(msg);
    }

    private void foundSmartTrigger(Event event) {

        Message msg = Message.obtain(null, MoEService.MSG_AUTO_TRIGGER);
        msg.obj = event;
        sendMessage(msg);
    }

    /**
     * Wraps the attributes in an EVENT_ACTION_USER_ATTRIBUTE datapoint. Because it calls
     * trackEventInternal, attributes never fire smart triggers.
     */
    public void setUserAttribute(JSONObject jsonObject) {

        JSONObject dpJson = MoEHelperUtils.getDatapointJSON(
                "EVENT_ACTION_USER_ATTRIBUTE", jsonObject);
        Event event = new Event(dpJson);
        trackEventInternal(event);
    }

    /**
     * Stores the location as one string attribute, "latitude,longitude"; 12.5 and 77.25 give
     * "12.5,77.25".
     */
    public void setUserLocation(double latitude, double longitude) {

        JSONObject latLong = new JSONObject();
        try {
            latLong.put("USER_ATTRIBUTE_USER_LOCATION",
                    Double.toString(latitude) + ","
                            + Double.toString(longitude));
            setUserAttribute(latLong);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:setUserLocation", e);
        }
    }

    public void setGeoFencesAroundLatLng(GeoLocation location) {
    }

    public int getUnreadMessageCount() {
        return MoEDAO.getInstance(context).getUnreadMessageCount(context);
    }

    // /Public API - START/////////////////////////////

    public void trackInAppCloseButtonClicked(String campaignId) {
        // Each in-app tracking method below puts the campaign id under gcm_campaign_id and goes
        // through trackEvent, so these event names can also fire smart triggers if they are
        // listed.
        JSONObject props = new JSONObject();

        try {
            props.put("gcm_campaign_id", campaignId);
            trackEvent("IN_APP_CLOSE_CLICKED", props);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:trackInAppCloseButtonClicked", e);
        }

    }

    public void trackInAppAutoDismissed(String campaignId) {
        JSONObject props = new JSONObject();
        try {

            props.put("gcm_campaign_id", campaignId);
            trackEvent("IN_APP_AUTO_DISMISS", props);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:trackInAppAutoDismissed", e);
        }

    }

    public void trackInAppClicked(InAppMessage inAppMessage) {
        JSONObject props = new JSONObject();
        try {

            props.put("gcm_campaign_id", inAppMessage.rules.campaignId);
            trackEvent("IN_APP_CLICKED", props);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:trackInAppShown", e);
        }

    }

    /**
     * Uses the same IN_APP_CLICKED name as trackInAppClicked and is told apart only by the extra
     * widget_id.
     */
    public void trackInAppWidgetClicked(InAppMessage inAppMsg, int widgetId) {

        JSONObject props = new JSONObject();
        try {

            props.put("gcm_campaign_id", inAppMsg.rules.campaignId);
            props.put("widget_id", widgetId);
            trackEvent("IN_APP_CLICKED", props);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:trackInAppShown", e);
        }

    }

    public void trackInAppPrimaryClick(InAppMessage inAppMsg) {

        // SMART in-apps are not reported to the service. Other types are passed on (MSG_SET_INAPP_CLICKED).
        if (inAppMsg.rules.type != InAppMessage.TYPE.SMART) {
            Message msg = Message.obtain(null,
                    MoEService.MSG_SET_INAPP_CLICKED);
            msg.obj = inAppMsg;
            sendMessage(msg);
        }
    }

    public void checkAndShowLinkedInApp() {

    }

    public void sendInteractionData() {

        // Only messages the service; the static sendInteractionData(Context) performs the upload
        // directly.
        sendMessage(Message.obtain(null, MoEService.MSG_SEND_INTERACTION_DATA));
    }

    public void inAppShown(InAppMessage inAppMsg) {

        JSONObject props = new JSONObject();
        try {

            props.put("gcm_campaign_id", inAppMsg.rules.campaignId);
            trackEvent("IN_APP_SHOWN", props);
        } catch (JSONException e) {

            Log.e(MoEHelper.TAG, "MoEController:trackInAppShown", e);
        }
        // As with clicks, only non-SMART in-apps are reported to the service (MSG_INAPP_SHOWN). The
        // IN_APP_SHOWN event above is tracked for every type.
        if (inAppMsg.rules.type != InAppMessage.TYPE.SMART) {
            Message msg = Message.obtain(null,
                    MoEService.MSG_INAPP_SHOWN);
            msg.obj = inAppMsg;
            sendMessage(msg);
        }

    }

    public void setUserPresentInChat(boolean isUserPresentInChat) {
        MoEUtils.setUserPresent(context, isUserPresentInChat);
    }

    //////// U-Box support//////


    public void uboxItemClicked(String campaignId) {
        // Empty or null campaign ids are dropped before anything is sent.
        if (TextUtils.isEmpty(campaignId)) {
            return;
        }
        Message msg = Message.obtain(null, MoEService.MSG_INBOX_ITEM_CLICKED);
        msg.obj = campaignId;
        sendMessage(msg);
    }

    // /Public API - END/////////////////////////////

    /**
     * @param existing True if the user is an existing user, which may have
     *                 updated the app to a new version
     */
    public void setExistingUser(boolean existing, Context context) {

        // Decides between an UPDATE and an INSTALL event. For an existing user, a stored version
        // of 3 and a current version of 5 track UPDATE from 3 to 5 and store 5; an unchanged
        // version does nothing. A new user is tracked as INSTALL only while no install is
        // recorded; trackEvent then records it, so a second call does nothing.
        boolean isInstallRegistered = MoEUtils.isInstallRegistered(context);
        int newVersion = configProvider.getAppVersion(context);
        if (existing) {

            int savedVersion = configProvider.getStoredAppVersion(context);
            if (newVersion == savedVersion) {
                return;
            }
            // Remember new version
            configProvider.storeAppVersion(context, newVersion);
            JSONObject payload = new PayloadBuilder().putAttrInt("VERSION_FROM",
                    savedVersion).putAttrInt("VERSION_TO", newVersion)
                    .putAttrDate("UPDATED_ON", new Date()).build();
            trackEvent("UPDATE", payload);
            if (DEBUG) {
                Log.i(MoEHelper.TAG, "MoEController:setExistingUser:tracking update");
            }
        } else if (!isInstallRegistered) {
            // User is new so this is install. Save version for future
            configProvider.storeAppVersion(context, newVersion);

            // The referrer attribute is added only when a non-empty referrer is stored.
            PayloadBuilder builder = new PayloadBuilder();
            String referrerData = MoEHelperUtils.getInstallReferrer(context);
            if (!TextUtils.isEmpty(referrerData)) {
                builder.putAttrString("INSTALL_REFERRER_MOE", referrerData);
            }

            // Create event
            JSONObject payload = builder
                    .putAttrInt("VERSION", newVersion)
                    .putAttrInt("sdk_ver", 6029)
                    .putAttrLong("INSTALLED_TIME",
                            System.currentTimeMillis())
                    .putAttrString("os", "ANDROID")
                    .build();
            // Register event
            // Track Event for Smart Triggers
            trackEvent("INSTALL", payload);
            if (DEBUG) {
                Log.i(MoEHelper.TAG, "MoEController:setExistingUser:tracking update");
            }
        }
    }

    /**
     * Uploads stored interaction events in batches of 100 until the store is empty.
     * DATA_SYNC_STATE STATE_IN_PROGRESS marks a sync as running, so an overlapping call returns
     * false at once. A failed or throwing upload returns false, and that batch and all later ones
     * stay stored for the next attempt.
     */
    public static boolean sendInteractionData(Context context) {
        // Check if service is already in sync
        if (MoEService.DATA_SYNC_STATE == MoEService.STATE_IN_PROGRESS) {
            if (DEBUG) {
                Log.d(MoEHelper.TAG,
                        "MoEController:sendInteractionData in progress.. skipping another call");
            }
            return false;
        }
        MoEService.DATA_SYNC_STATE = MoEService.STATE_IN_PROGRESS;
        boolean isSendSuccess = false;
        try {
            do {
                // Each pass deletes its batch only after a successful upload, so a run that stops
                // early resends from the oldest stored batch next time.
                MoEDAO dao = MoEDAO.getInstance(context);

                ArrayList<Event> list = dao
                        .getBatchedInteractionData(100, context);
                if (DEBUG) {
                    Log.d(MoEHelper.TAG,
                            "MoEController:sendInteractionData:Fetching interaction data in batches");
                }
                if (null != list && !list.isEmpty()) {
                    String dataJson = MoEUtils.convertEventsToJSON(list);
                    if (null == dataJson) {
                        // A null conversion ends the sync and reports true, with the batch still
                        // stored.
                        return true;
                    }

                    try {
                        isSendSuccess = APIManager
                                .sendInteractionReport(context,
                                        dataJson);
                    } catch (APIFailedException e) {
                        Log.e(MoEHelper.TAG, "forceSendInteractionData API failed", e);
                        return false;
                    }
                    if (isSendSuccess) {

                        // Data is sent successfully, so delete these items
                        dao.deleteBatchedInteractionData(list, context);
                        if (DEBUG)
                            Log.d(MoEHelper.TAG,
                                    "Deleting interaction data in batches");

                    } else {

                        return isSendSuccess;
                    }
                    // Clear list
                    list.clear();

                } else {
                    if (DEBUG) {
                        Log.d(MoEHelper.TAG,
                                "MoEController:sendInteractionData: Found Nothing to send");
                    }
                    // An empty or null batch ends the loop. isSendSuccess then holds the result of
                    // the last upload, or false when the first pass found nothing to send.
                    break;
                }

            } while (true);
        } finally {
            // Runs on every exit, including the early returns inside the loop, so STATE_IN_PROGRESS
            // is never left set.
            MoEService.DATA_SYNC_STATE = MoEService.STATE_COMPLETED;
        }
        return isSendSuccess;
    }

    public static Cursor getAllMessages(Context context) {
        return MoEDAO.getInstance(context).getMessages(context);
    }

    public static void setInboxMessageClicked(Context context, long id) {
        MoEDAO.getInstance(context).setMessageClicked(id, context);
    }

    /**
     * Static so it can run without a controller instance, which is why it calls init itself. The
     * UPDATE event is written straight to the local store, not through the service, and is
     * uploaded at once only when the app is not in the foreground. Registration is then restarted
     * if it is enabled.
     */
    public static void handleAppUpdateEvent(Context context) {

        ConfigurationProvider configurationProvider = ConfigurationProvider
                .getInstance();
        configurationProvider.init(context);
        try {
            int lastSavedVersion = configurationProvider
                    .getStoredAppVersion(context);
            JSONObject valueObj = new JSONObject();

            valueObj.put("VERSION_FROM", lastSavedVersion);
            valueObj.put("VERSION_TO", configurationProvider.getAppVersion(context));
            Event event = new Event(MoEHelperUtils.getDatapointJSON("UPDATE",
                    valueObj));
            MoEDAO.getInstance(context).addEvent(event, context);
            if (!MoEHelper.isAppInForeground()) {
                sendInteractionData(context);
            }
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "Adding an update event");
            }

        } catch (JSONException e) {
            if (DEBUG) {
                Log.e(MoEHelper.TAG, "Adding update event", e);
            }
        }

        if (configurationProvider.isGCMRegistrationEnabled(context)) {
            // Push to worker to get push token and register for push token
            Intent registrationIntent = new Intent(context, MoEPushWorker.class);
            registrationIntent.putExtra("MOE_REG_REQ", true);
            context.startService(registrationIntent);
        }

    }

    /**
     * Marks the stored message as clicked, tracks the click with its campaign id and copies any
     * coupon code. It then opens either the web URL or the named activity, with all message
     * details as extras. A missing required JSON key is logged and stops the handling at that
     * point.
     */
    public static void handleInboxMessageClick(Context context, PromotionalMessage item) {
        try {
            JSONObject details = item.msg_details;
            setInboxMessageClicked(context, item._id);
            JSONObject valueJson = new JSONObject();

            valueJson.put("gcm_campaign_id", details.get("gcm_campaign_id"));
            MoEHelper.getInstance(context).trackEvent("EVENT_ACTION_INBOX_LIST_ITEM_CLICK", valueJson);

            String action = details.getString("gcm_notificationType");
            if (action == null) {
                return;
            }

            if (details.has("gcm_coupon_code")) {
                MoEHelperUtils.copyCouponCodeToClipboard(context, details.getString("gcm_coupon_code"));
            }

            Intent intent;
            if (action.equals("gcm_webNotification")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(details.getString("gcm_webUrl")));
            } else {
                String activityName = details.getString("gcm_activityName");
                try {
                    intent = new Intent(context, Class.forName(activityName));
                    intent.putExtras(MoEHelperUtils.convertJSONObjecttoBundle(details));
                    // The action is the current time in milliseconds, so intents built for
                    // different clicks carry different actions.
                    intent.setAction("" + System.currentTimeMillis());
                    intent.putExtra("from", "inbox");
                } catch (Exception e) {
                    Log.e(MoEHelper.TAG, "MoEController:handleInboxMessageClick-->listClick:activity not found ", e);
                    return;
                }
            }
            context.startActivity(intent);

        } catch (JSONException ex) {
            Log.i(MoEHelper.TAG, "MoEController:handleInboxMessageClick-->json key not found " + ex.toString());
        }
    }

    public static boolean registerGeofenceHit(String campaignId, int eventType,
                                              Context context) {

        // Synchronous: the result comes straight from APIManager.geoFenceHit.
        return APIManager.geoFenceHit(context, campaignId, eventType);
    }

    /**
     * This is skip GCM registration
     */
    @Deprecated
    public static void skipGCMRegistration(Context context, boolean skip) {

        ConfigurationProvider.getInstance().setSkipGcmRegistration(skip);
    }

    public void setPushID(String pushId) {

        if (DEBUG) {

            Log.d(MoEHelper.TAG, "MoEController: setPushId: " + pushId);

        }
        String currentToken = ConfigurationProvider.getInstance()
                .getGCMToken(context);
        // Ignores empty ids and ids equal to the stored token.
        if (TextUtils.isEmpty(pushId) || pushId.equals(currentToken)) {
            return;
        }
        // On the main thread hand the token over to the worker service,
        // otherwise refresh it on the calling thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Intent i = new Intent(context, MoEPushWorker.class);
            i.putExtra("registration_id", pushId);
            context.startService(i);
        } else {

            PushManager.getInstance(context).refreshToken(context, pushId);
        }
    }

    /**
     * Does nothing without a context; otherwise it starts the push worker with the registration
     * request extra, whatever the stored token or flags.
     */
    public void forceGCMRegistration() {
        if (null != context) {
            Intent registrationIntent = new Intent(context,
                    MoEPushWorker.class);
            registrationIntent.putExtra(
                    "MOE_REG_REQ", true);
            context.startService(registrationIntent);
        }
    }

    /**
     * Order matters: stored events are uploaded before the datapoint table is cleared, so events
     * tracked before logout are sent if the upload succeeds. Then all four local tables, the user
     * configuration and the registration state are reset. Finally a new push token is requested,
     * or an empty token is stored when registration is disabled.
     */
    public static void handleLogout(Context context) {

        if (DEBUG) {
            Log.d(MoEHelper.TAG, "Started logout process");
        }
        MoEController.sendInteractionData(context);
        //Delete all datapoint entries
        context.getContentResolver().delete(MoEDataContract.DatapointEntity.getContentUri(context), null, null);
        //Delete all message entries
        context.getContentResolver().delete(MoEDataContract.MessageEntity.getContentUri(context), null, null);
        //Delete all in-apps
        context.getContentResolver().delete(MoEDataContract.InAppMessageEntity.getContentUri(context), null, null);
        //Delete all U-box entries
        context.getContentResolver().delete(MoEDataContract.UnifiedInboxEntity.getContentUri(context), null, null);
        // Remove all stored configurations
        ConfigurationProvider.getInstance().removeUserConfigurationOnLogout(context);
        //Mark user as unregistered
        ConfigurationProvider.getInstance().setDeviceRegistered(context, false);
        //User logged out
        ConfigurationProvider.getInstance().setUserLoggedOut(context, true);
        if (ConfigurationProvider.getInstance().isGCMRegistrationEnabled(context)) {
            // Delete current gcm token from storage
            PushManager.PushHandler pushHandler = PushManager.getInstance(context).getPushHandler();
            pushHandler.deleteGCMToken(context, null);
            // Call register for push token
            pushHandler.registerForPushToken(context);
        } else {
            // On logout, we store empty token if GCM registration is disabled

            ConfigurationProvider.getInstance().setGCMToken(context, "");
        }

        // Flush all queued tasks

        logoutInProgress = false;
        // The next sendMessage drains messages queued during logout before sending its own.
        flushRequired = true;

        if (DEBUG) {
            Log.d(MoEHelper.TAG, "Completed logout process");
        }
    }

    /**
     * Uses the same intent extra and request code 123 as cancelDataSending, so that method can
     * find and cancel this alarm. Calling it again replaces any earlier alarm for the same
     * PendingIntent and moves it to 15000 ms (15 s) from now. RTC does not wake the device; the
     * alarm is delivered when the device is next awake after that time.
     */
    static void scheduleDataSending(Context applicationContext) {

        if (null == applicationContext) {
            return;
        }
        if (DEBUG) {

            Log.d(MoEHelper.TAG, "Scheduling data sync");

        }
        // Create data sending intent
        Intent intent = new Intent(applicationContext, MoEWorker.class);
        intent.putExtra("DEAL_WITH_SENDING_DATA", true);
        PendingIntent operation = PendingIntent.getService(applicationContext,
                123, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Schedule operation in 15 sec from now
        AlarmManager alarmManager = (AlarmManager) applicationContext
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
                + 15000L,
                operation);
    }

    /**
     * Cancels intent for data sending to MoEngage servers
     *
     * @param context
     */
    static void cancelDataSending(Context context) {

        // Must match the intent and request code built in scheduleDataSending for the cancel to
        // reach that alarm.
        Intent intent = new Intent(context, MoEWorker.class);
        intent.putExtra("DEAL_WITH_SENDING_DATA", true);
        PendingIntent operation = PendingIntent.getService(context,
                123, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);

    }

    /**
     * Resets the backoff, so the next scheduleDeviceRegistrationCall can schedule again, starting
     * from a 1 s delay.
     */
    public static void cancelRegistrationFallback(Context context) {

        // Unset status
        MoEUtils.setRegistrationScheduled(context, false);
        // Unset counter
        MoEUtils.saveCurrentExponentialCounter(context, 1);
    }

    /**
     * Fall back mechanism for GCM registration. Retries in exponential manner
     * for registration with 1 sec as base
     *
     * @param context
     */
    public static void scheduleDeviceRegistrationCall(Context context) {

        if (DEBUG) {

            Log.d(MoEHelper.TAG, "MoEController: scheduleDeviceRegistrationCall: ");

        }

        // No retry once the device is registered, and none while another registration is marked as
        // scheduled.
        if (ConfigurationProvider.getInstance().isDeviceRegistered(context)) {
            return;
        }

        if (MoEUtils.isRegistrationScheduled(context)) {
            return;
        }
        // Check current count
        int currentCount = MoEUtils.getCurrentExponentialCounter(context);
        // The stored count doubles on each call and stops at 512. Starting from 1, the delays are
        // 1, 2, 4 and so on up to 256 s, nine attempts in all. The call that finds 512 resets the
        // counter to 1, clears the flag and schedules nothing.
        if (currentCount >= 512) {
            // Failed miserably from long time so stop for now
            MoEUtils.saveCurrentExponentialCounter(context, 1);
            // Clear schedule status
            Log.e(MoEHelper.TAG,
                    "GCM registration failed miserably so skipping it for now");
            MoEUtils.setRegistrationScheduled(context, false);
            return;
        }
        // Remember doubled count for next time
        MoEUtils.saveCurrentExponentialCounter(context, currentCount * 2);
        // Schedule now
        Intent intent = new Intent(context, MoEPushWorker.class);
        intent.putExtra("MOE_REG_REQ", true);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
        // intent.
        PendingIntent operation = PendingIntent.getService(context,
                0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the deadline; currentCount * 1000 is the delay in
        // milliseconds, using the count read before doubling.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + currentCount * 1000,
                operation);
        // Set after scheduling, so further calls return early until cancelRegistrationFallback
        // clears the flag.
        MoEUtils.setRegistrationScheduled(context, true);
    }

    public void showLinkedInApp(String campaignId) {
        Message message = Message.obtain(null, MoEService.MSG_SHOW_LINKED_INAPP);
        // The campaign id travels in obj; like any message, it is queued if the service is not
        // bound.
        message.obj = campaignId;
        sendMessage(message);
    }

    /**
     * Records the stored failure count and the reason as a device attribute through
     * trackEventInternal, so this event never fires smart triggers.
     */
    public void logPushFailureEvent(Context context, String reason) {
        int failureCount = ConfigurationProvider.getInstance().getPushRegistrationFailureCount(context);
        try {
            JSONObject valueObj = new JSONObject();
            valueObj.put("push_fail_count", failureCount);
            valueObj.put("push_fail_reason", reason);
            Event event = new Event(MoEHelperUtils.getDatapointJSON("EVENT_ACTION_DEVICE_ATTRIBUTE",
                    valueObj));
            trackEventInternal(event);
        } catch (JSONException e) {
            Log.e(MoEHelper.TAG, "MoEController: logPushFailureEvent Exception: +" + e.toString());
        }
    }

}
