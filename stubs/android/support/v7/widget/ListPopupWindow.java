// Stand-in for appcompat's ListPopupWindow (renamed accessors as the code calls them), built on the platform's ListPopupWindow; with the touch listener that drags a popup open.
package android.support.v7.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ListPopupWindow extends android.widget.ListPopupWindow {
    public ListPopupWindow(Context context) {
        super(context);
    }

    /** The anchor view. */
    public View khanhphuong456vn() {
        return getAnchorView();
    }

    /** Shows the popup. */
    public void thuylieu21071990() {
        show();
    }

    /** Touch listener for a source view that opens its popup when a touch starts on it. */
    public abstract static class ForwardingListener implements View.OnTouchListener {
        protected final View src;

        public ForwardingListener(View src) {
            this.src = src;
        }

        public abstract ListPopupWindow getPopup();

        /** Opens the popup; true when touches now go to it. */
        protected boolean onForwardingStarted() {
            ListPopupWindow popup = getPopup();
            if (popup != null && !popup.isShowing()) {
                popup.show();
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && onForwardingStarted();
        }
    }
}
