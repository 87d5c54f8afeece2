/*
 * Touch-forwarding listener that ties an AppCompatSpinner's anchor view to its dropdown popup.
 * getPopup names the popup that forwarded touches target, and onForwardingStarted shows the popup
 * reached through AppCompatSpinner.Thanhhoai387 if it is hidden.
 */
package app.analytics;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;

public class SpinnerForwardingListener extends ListPopupWindow.ForwardingListener {
    final AppCompatSpinner spinner;
    final AppCompatSpinner.DropdownPopup dropdownPopup;

    public SpinnerForwardingListener(AppCompatSpinner spinner, View anchorView, AppCompatSpinner.DropdownPopup dropdownPopup) {
        super(anchorView);
        this.spinner = spinner;
        this.dropdownPopup = dropdownPopup;
    }

    @Override
    public ListPopupWindow getPopup() {
        return this.dropdownPopup;
    }

    @Override
    public boolean onForwardingStarted() {
        // Checking isShowing first means a drag that starts while the popup is already open does
        // not call show again.
        if(!AppCompatSpinner.Thanhhoai387(spinner).isShowing()) {
            AppCompatSpinner.Thanhhoai387(spinner).show();
        }

        // Returning true tells ListPopupWindow.ForwardingListener to start forwarding touches to
        // the popup.
        return true;
    }
}
