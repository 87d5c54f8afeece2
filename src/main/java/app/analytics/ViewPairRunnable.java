/*
 * Runnable that calls ViewPairController.updateViews with the controller's host and the two views
 * captured at construction.
 */
package app.analytics;

import android.view.View;

class ViewPairRunnable implements Runnable {
    final ViewPairController target;
    final View view;
    final View otherView;

    ViewPairRunnable(final ViewPairController controller, final View view1,
                     final View view2) {
        this.target = controller;
        this.view = view1;
        this.otherView = view2;
    }

    @Override
    public void run() {
        ViewPairController.updateViews(this.target.host,
                this.view, this.otherView);
    }
}
