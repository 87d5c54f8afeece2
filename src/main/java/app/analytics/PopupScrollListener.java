/*
 * Guards a scroll-change listener for a PopupWindow by reading, through reflection, the field that
 * holds the popup's anchor as a WeakReference. The delegate runs only when both that reference and
 * its referent are non-null.
 */
package app.analytics;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final ViewTreeObserver.OnScrollChangedListener delegate;
    final PopupWindow popupWindow;
    final Field anchorField;

    public PopupScrollListener(Field anchorField, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener delegate) {
        this.anchorField = anchorField;
        this.popupWindow = popupWindow;
        this.delegate = delegate;
    }

    @Override
    public void onScrollChanged() {
        // Only forward the callback while the popup's anchor is still referenced.
        try {
            // anchorField must already be accessible and must hold a WeakReference. A denied read
            // is swallowed below and skips the delegate, and a value of another type throws
            // ClassCastException, which is not caught here.
            WeakReference<?> anchor = (WeakReference<?>) anchorField.get(popupWindow);

            if (anchor == null) {
                return;
            }

            Object view = anchor.get();

            if (view == null) {
                return;
            }

            delegate.onScrollChanged();
        } catch (IllegalAccessException ignore) {
        }
    }
}
