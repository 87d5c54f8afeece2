// Stand-in for appcompat's TintInfo: the tint list to apply to a drawable.
package app.analytics;

import android.content.res.ColorStateList;

class TintInfo {
    ColorStateList mTintList;
    boolean mHasTintList;
}
