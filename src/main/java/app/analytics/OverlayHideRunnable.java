/*
 * Slides the ActionBarOverlayLayout's view up out of sight when run.
 */
package app.analytics;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ActionBarOverlayLayout;

public class OverlayHideRunnable implements Runnable {
    final ActionBarOverlayLayout layout;

    public OverlayHideRunnable(final ActionBarOverlayLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void run() {
        ActionBarOverlayLayout.Thanhhoai387(this.layout);
        // Calls Thanhhoai387(layout) first, then animates the view from thuylieu21071990 up by its
        // own height (for example, a 56-pixel view to translationY -56) and passes the animator,
        // with the listener from Hoangdung326, to the two-argument Thanhhoai387.
        ActionBarOverlayLayout.Thanhhoai387(this.layout,
                ViewCompat.animate(ActionBarOverlayLayout.thuylieu21071990(this.layout))
                        .translationY(-ActionBarOverlayLayout.thuylieu21071990(this.layout)
                                .getHeight())
                        .setListener(ActionBarOverlayLayout.Hoangdung326(this.layout)));
    }
}
