package app.analytics;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

/**
 * Acts on the ListPopupWindow only once its view is attached to a window.
 */
public class PopupShowRunnable implements Runnable {
    public PopupShowRunnable(ListPopupWindow listPopupWindow) {
        popupWindow = listPopupWindow;
    }
    final ListPopupWindow popupWindow;
    @Override
    public void run() {
        final View view = popupWindow.khanhphuong456vn();
        // A view with no window token is not attached yet, so nothing happens until it is.
        if (view != null && view.getWindowToken() != null) {
            popupWindow.thuylieu21071990();
        }
    }
}
