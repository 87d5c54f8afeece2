// Stand-in for appcompat's AppCompatDrawableManager: loads drawables, keeps the tint list set for a drawable id and tints drawables with it.
package app.analytics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public final class AppCompatDrawableManager {
    private static AppCompatDrawableManager instance;
    private final SparseArray<ColorStateList> tintLists = new SparseArray<>();

    public static synchronized AppCompatDrawableManager get() {
        if (instance == null) {
            instance = new AppCompatDrawableManager();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, resId, false);
    }

    /** With failIfNotKnown, a missing resource gives null instead of throwing. */
    public Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            if (failIfNotKnown) {
                return null;
            }
            throw e;
        }
    }

    /** Loads a drawable for ContextResources through its own base lookup. */
    Drawable loadDrawable(Context context, ContextResources resources, int resId) {
        return resources.superGetDrawable(resId);
    }

    public void setTintList(int resId, ColorStateList tintList) {
        tintLists.put(resId, tintList);
    }

    public ColorStateList getTintList(Context context, int resId) {
        return tintLists.get(resId);
    }

    /** Tints the drawable with the colour for state; without a tint list its filter is cleared. */
    static void tintDrawable(Drawable drawable, TintInfo info, int[] state) {
        if (info.mHasTintList && info.mTintList != null) {
            int color = info.mTintList.getColorForState(state, info.mTintList.getDefaultColor());
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else {
            drawable.clearColorFilter();
        }
    }
}
