// Stand-in for appcompat's ActionBarOverlayLayout (renamed static accessors as the code calls them): holds the action bar's top view and its hide/show animation.
package android.support.v7.widget;

import android.content.Context;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBarOverlayLayout extends FrameLayout {
    private final View actionBarTop;
    private ViewPropertyAnimatorCompat currentAnimator;
    private final ViewPropertyAnimatorListener topAnimatorListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            currentAnimator = null;
        }

        @Override
        public void onAnimationCancel(View view) {
            currentAnimator = null;
        }
    };

    public ActionBarOverlayLayout(Context context, View actionBarTop) {
        super(context);
        this.actionBarTop = actionBarTop;
        addView(actionBarTop);
    }

    /** Stops a running hide/show animation. */
    public static void Thanhhoai387(ActionBarOverlayLayout layout) {
        if (layout.currentAnimator != null) {
            layout.currentAnimator.cancel();
        }
    }

    /** Keeps the running animation. */
    public static ViewPropertyAnimatorCompat Thanhhoai387(ActionBarOverlayLayout layout, ViewPropertyAnimatorCompat animator) {
        return layout.currentAnimator = animator;
    }

    /** The action bar's top view. */
    public static View thuylieu21071990(ActionBarOverlayLayout layout) {
        return layout.actionBarTop;
    }

    /** The listener that clears the running animation when it ends. */
    public static ViewPropertyAnimatorListener Hoangdung326(ActionBarOverlayLayout layout) {
        return layout.topAnimatorListener;
    }
}
