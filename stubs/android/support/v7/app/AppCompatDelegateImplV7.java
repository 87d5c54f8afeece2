// Stand-in for appcompat's AppCompatDelegateImplV7: keeps the action-mode popup that its renamed dismissPopups (Hoangdung326) closes.
package android.support.v7.app;

import android.widget.PopupWindow;

public class AppCompatDelegateImplV7 {
    public PopupWindow actionModePopup;

    /** Dismisses the delegate's popups. */
    public static void Hoangdung326(AppCompatDelegateImplV7 delegate) {
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        }
    }
}
