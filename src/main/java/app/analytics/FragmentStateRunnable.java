package app.analytics;

import android.support.v4.app.FragmentActivity;

/**
 * Runnable that passes the helper's pending request to the activity's fragment,
 * unless the activity is finishing or its fragment manager is destroyed.
 */
class FragmentStateRunnable implements Runnable {

    final GamesClientHelper helper;
    final FragmentActivity activity;

    FragmentStateRunnable(GamesClientHelper helper, FragmentActivity activity) {

        this.helper = helper;
        this.activity = activity;
    }

    public void run() {
        // If the activity is finishing or its fragment manager is destroyed, pendingRequest is
        // dropped and never handled.
        if (!activity.isFinishing() && !activity.getSupportFragmentManager().isDestroyed()) {
            HelperFragment.of(activity).handle(helper.pendingRequest);
        }
    }
}
