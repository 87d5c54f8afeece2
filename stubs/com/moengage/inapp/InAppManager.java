// Stand-in for the MoEngage SDK's in-app manager: fetch through APIManager, pick a campaign by its rules, show and dismiss it.
package com.moengage.inapp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.APIManager;
import com.moe.pushlibrary.internal.MoEDAO;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.providers.MoEDataContract;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;

public final class InAppManager {

    /** In-apps are fetched again after this long. */
    private static final long FETCH_INTERVAL = 15 * 60 * 1000L;
    private static InAppManager instance;

    public interface InAppMessageListener {
        /** Returns true when the app has shown the self-handled message. */
        boolean showInAppMessage(InAppMessage message);
    }

    private volatile long lastFetch;
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    private String activityName;
    private int activityOrientation = -1;
    private volatile InAppMessage currentInApp;

    private InAppManager() {
    }

    public static synchronized InAppManager getInstance() {
        if (null == instance) instance = new InAppManager();
        return instance;
    }

    public boolean isFetchRequired(Context context) {
        return System.currentTimeMillis() - lastFetch > FETCH_INTERVAL;
    }

    /** Fetches and stores the campaigns, then asks for a check that the running sync does not block. */
    public void fetchInApp(Context context) {
        APIManager.fetchInApps(context);
        lastFetch = System.currentTimeMillis();
        MoEHelper.getInstance(context).getDelegate().checkForInAppMessages(true);
    }

    /** getInAppMessageToShow reads the store afresh, so there is no cache to refresh. */
    public void updateInAppCache(Context context) {
    }

    /**
     * Reads the store afresh, since clicks change it. Of the active campaigns of the given type (and context, if not null), the one with the
     * highest priority that may show now: on this screen if it names one, fewer than maxTimes
     * shows (0 = no cap), and at least minmumDelay seconds after its last show.
     */
    public InAppMessage getInAppMessageToShow(String inAppContext, InAppMessage.TYPE type, Context context) {
        LinkedHashSet<InAppMessage.Rules> rules = MoEDAO.getInstance(context).getActiveInAppCampaigns(context);
        if (null == rules) return null;
        long now = System.currentTimeMillis();
        InAppMessage.Rules best = null;
        for (InAppMessage.Rules r : rules) {
            if (r.type != type || (null != inAppContext && !inAppContext.equals(r.context))) continue;
            if (null != r.showOnlyIn && !r.showOnlyIn.isEmpty() && !r.showOnlyIn.equals(activityName)) continue;
            if (r.maxTimes > 0 && r.shownCount >= r.maxTimes) continue;
            if (now - r.lastShown < r.minmumDelay * 1000L) continue;
            if (null == best || r.priority > best.priority) best = r;
        }
        return null == best ? null : fetchSingleInApp(context, best.campaignId);
    }

    /** The stored campaign with this id, content included, or null. */
    public InAppMessage fetchSingleInApp(Context context, String campaignId) {
        Cursor c = context.getContentResolver().query(MoEDataContract.InAppMessageEntity.getContentUri(context),
                MoEDataContract.InAppMessageEntity.PROJECTION, "campaign_id = ?", new String[]{campaignId}, null);
        if (null == c) return null;
        try {
            return c.moveToFirst() ? MoEDAO.getInstance(context).marshalInApp(c, false) : null;
        } finally {
            c.close();
        }
    }

    /** True when no in-app is on screen, so a new one may show now. */
    public boolean inappTimeCheck() {
        return null == currentInApp;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** With no screen there is no in-app on screen either. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        if (null == activity) currentInApp = null;
    }

    /**
     * Adds the view to the current screen. A re-show (after a rotation) is not tracked again.
     * A campaign with autoDismiss closes itself after that many seconds.
     */
    public void showInAppMessage(final View view, final InAppMessage message, boolean reshow) {
        Activity activity = getCurrentActivity();
        if (null == view || null == activity || null == message) return;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        currentInApp = message;
        if (!reshow) trackInAppShown(activity.getApplicationContext(), message);
        if (message.rules.autoDismiss > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != view.getParent()) {
                        MoEHelper.getInstance(view.getContext()).getDelegate()
                                .trackInAppAutoDismissed(message.rules.campaignId);
                        dismissInApp(view);
                    }
                }
            }, message.rules.autoDismiss * 1000L);
        }
    }

    public void dismissInApp(View view) {
        if (null != view.getParent()) ((ViewGroup) view.getParent()).removeView(view);
        currentInApp = null;
    }

    /** The app registers no listener for self-handled in-apps. */
    public InAppMessageListener getInAppMessageListener() {
        return null;
    }

    public void trackInAppShown(Context context, InAppMessage message) {
        MoEHelper.getInstance(context).getDelegate().inAppShown(message);
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String name) {
        activityName = name;
    }

    public int getActivityOrientation() {
        return activityOrientation;
    }

    public void setActivityOrientation(int orientation) {
        activityOrientation = orientation;
    }

    public InAppMessage getCurrentInApp() {
        return currentInApp;
    }
}
