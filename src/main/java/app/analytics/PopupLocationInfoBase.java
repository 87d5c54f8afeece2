/*
 * Abstract base for PopupLocationService.Stub whose getPopupLocationInfo returns null unless a
 * subclass overrides it.
 */
package app.analytics;

import com.google.android.gms.games.internal.PopupLocationInfoParcelable;

public abstract class PopupLocationInfoBase extends PopupLocationService.Stub {

    @Override
    public PopupLocationInfoParcelable getPopupLocationInfo() {
        return null;
    }
}
