/*
 * Gives every push test a fresh library. setUp uses reflection to null the static singletons and
 * reset the counter, pending queue, logout flags and APIManager records. It also makes AsyncTask
 * work run inline and binds MoEService so bindService reaches a live binder. Tests call setUp
 * before creating a MoEHelper. They then use idle to run main-looper work, count to query provider
 * rows and sentCount to count recorded API calls, while setOnline toggles connectivity using a
 * network cached in a static field.
 */
package com.moe.pushlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.moe.pushlibrary.internal.APIManager;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.internal.MoEService;

import java.lang.reflect.Field;
import java.util.Queue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Fresh library state per test (the sandbox keeps statics), a bound MoEService, background tasks run inline. */
public final class PushTestSupport {

    /** The system keeps a bound service alive; its handler holds it only weakly. */
    private static MoEService service;
    /**
     * The original active network, kept so that setOnline(true) can restore it after going
     * offline; setUp clears it for each test.
     */
    private static NetworkInfo network;

    public static Application setUp() throws Exception {
        // Nulling these fields ensures that no instance from a previous test is reused.
        setStatic(MoEHelper.class, "instance", null);
        setStatic(MoEHelper.class, "delegate", null);
        setStatic(MoEHelper.class, "activityCounter", 0);
        setStatic(Class.forName("com.moe.pushlibrary.internal.MoEDAO"), "_INSTANCE", null);
        setStatic(com.moengage.push.PushManager.class, "instance", null);
        setStatic(com.moengage.inapp.InAppManager.class, "instance", null);
        ((Queue<?>) getStatic(MoEController.class, "pendingQueue")).clear();
        MoEController.logoutInProgress = false;
        MoEController.flushRequired = false;
        APIManager.sent.clear();
        APIManager.campaigns.clear();
        network = null;
        // Runnable::run executes each AsyncTask's work directly on the thread that starts it, so
        // its results are ready when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MoEService.class).create().get();
        // Any bindService call for MoEService now connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MoEService.class),
                service.onBind(null));
        return app;
    }

    /** Takes the device off its network, or puts it back. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captures the network only on the first call after setUp, before it can be cleared, so
        // setOnline(false) then setOnline(true) puts the same info back.
        if (null == network) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    static void idle() {
        // Runs every task currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(Uri uri, String selection, String... args) {
        // Passes null for the projection and the sort order; the cursor is closed here, so callers
        // get only the row count.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static int sentCount(String call) {
        int n = 0;
        // Matching on the name plus a space keeps "addDevice" from counting records of a longer
        // call name that starts with it.
        for (String s : APIManager.sent) if (s.startsWith(call + " ")) n++;
        return n;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets private fields be read and written.
        f.setAccessible(true);
        return f;
    }

    /** Sets a static field, e.g. a singleton or cached value that would outlive a test. */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    public static Object getStatic(Class<?> c, String name) throws Exception {
        return field(c, name).get(null);
    }
}
