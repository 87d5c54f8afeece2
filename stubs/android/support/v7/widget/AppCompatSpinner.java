// Stand-in for appcompat's AppCompatSpinner: a spinner whose drop-down is a ListPopupWindow (renamed accessor Thanhhoai387).
package android.support.v7.widget;

import android.content.Context;
import android.widget.Spinner;

public class AppCompatSpinner extends Spinner {
    /** The drop-down list popup. */
    public static class DropdownPopup extends ListPopupWindow {
        public DropdownPopup(Context context) {
            super(context);
        }
    }

    private final DropdownPopup popup;

    public AppCompatSpinner(Context context) {
        super(context, MODE_DIALOG);
        popup = new DropdownPopup(context);
        popup.setAnchorView(this);
    }

    /** The spinner's drop-down popup. */
    public static DropdownPopup Thanhhoai387(AppCompatSpinner spinner) {
        return spinner.popup;
    }
}
