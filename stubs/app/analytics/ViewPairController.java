// Stand-in for appcompat's AlertController scroll indicators: shows the top/bottom indicator while the host view can scroll that way.
package app.analytics;

import android.view.View;

class ViewPairController {
    final View host;

    ViewPairController(View host) {
        this.host = host;
    }

    static void updateViews(View host, View top, View bottom) {
        if (top != null) {
            top.setVisibility(host.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (bottom != null) {
            bottom.setVisibility(host.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
