// Stand-in for Google Play Games services' PopupLocationInfoParcelable: where Games popups show; the code reads none of its values.
package com.google.android.gms.games.internal;

public final class PopupLocationInfoParcelable {
}
