/*
 * Reads a TextView's compound-drawable and all-caps attributes and applies them.
 * loadFromAttributes resolves a tint for each of the left, top, right and bottom drawables and
 * sets the all-caps transformation; applyCompoundDrawablesTints later tints whatever drawables the
 * view then has using those stored tints. Instances come from create, which picks
 * TextViewHelperApi17 on API 17 and up.
 */
package app.analytics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHelper {

    /**
     * Order matters: indexes 0 to 4 of the array read in loadFromAttributes map to textAppearance,
     * left, top, right and bottom.
     */
    private static final int[] COMPOUND_ATTRS;
    private static final int[] ALL_CAPS_ATTRS;
    final TextView view;
    /**
     * Each tint stays null when its drawable attribute is absent or has no tint list, and
     * applyCompoundDrawableTint then leaves that side untouched.
     */
    private TintInfo drawableLeftTint;
    private TintInfo drawableTopTint;
    private TintInfo drawableRightTint;
    private TintInfo drawableBottomTint;

    static {
        COMPOUND_ATTRS = new int[]{
                android.R.attr.textAppearance, android.R.attr.drawableLeft, android.R.attr.drawableTop, android.R.attr.drawableRight, android.R.attr.drawableBottom
        };
        ALL_CAPS_ATTRS = new int[]{R.attr.textAllCaps};
    }

    TextViewHelper(TextView view) {
        this.view = view;
    }

    public static TextViewHelper create(TextView view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? new TextViewHelperApi17(view) : new TextViewHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = this.view.getContext();
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        TypedArray a = context.obtainStyledAttributes(attrs, COMPOUND_ATTRS, defStyleAttr, 0);
        // -1 marks no textAppearance, which skips reading all caps from an appearance.
        int ap = a.getResourceId(0, -1);
        if (a.hasValue(1)) {
            this.drawableLeftTint = createTintInfo(context, drawableManager, a.getResourceId(1, 0));
        }
        if (a.hasValue(2)) {
            this.drawableTopTint = createTintInfo(context, drawableManager, a.getResourceId(2, 0));
        }
        if (a.hasValue(3)) {
            this.drawableRightTint = createTintInfo(context, drawableManager, a.getResourceId(3, 0));
        }
        if (a.hasValue(4)) {
            this.drawableBottomTint = createTintInfo(context, drawableManager, a.getResourceId(4, 0));
        }
        // Recycled before the variable is reused for the next attribute set.
        a.recycle();
        // A password field keeps its own transformation, since installing all caps would replace
        // it.
        if (!(this.view.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            boolean allCaps = false;
            boolean allCapsSet = false;
            if (ap != -1) {
                a = context.obtainStyledAttributes(ap, R.styleable.TextAppearance);
                if (a.hasValue(R.styleable.TextAppearance_textAllCaps)) {
                    allCapsSet = true;
                    allCaps = a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
                }
                a.recycle();
            }
            // The view's own textAllCaps is read after the appearance's, so it wins: appearance
            // true plus view false gives false.
            a = context.obtainStyledAttributes(attrs, ALL_CAPS_ATTRS, defStyleAttr, 0);
            if (a.hasValue(0)) {
                allCapsSet = true;
                allCaps = a.getBoolean(0, false);
            }
            a.recycle();
            // The transformation is touched only when either source set the attribute, so an unset
            // value leaves the current method in place.
            if (allCapsSet) {
                this.setAllCaps(allCaps);
            }
        }
    }

    public void setAllCapsFromStyle(Context context, int resId) {
        // Only turns all caps on; a style with false or no value leaves the transformation as it
        // is.
        TypedArray a = context.obtainStyledAttributes(resId, ALL_CAPS_ATTRS);
        boolean allCaps = a.getBoolean(0, false);
        if (allCaps) {
            this.setAllCaps(true);
        }
        a.recycle();
    }

    public void setAllCaps(boolean allCaps) {
        // false clears the transformation to null, removing any method already set, not only an
        // all-caps one.
        this.view.setTransformationMethod(allCaps ? new AllCapsTransformationMethod(this.view.getContext()) : null);
    }

    public void applyCompoundDrawablesTints() {
        if (this.drawableLeftTint != null || this.drawableTopTint != null || this.drawableRightTint != null || this.drawableBottomTint != null) {
            // getCompoundDrawables returns left, top, right, bottom in that order, matching the
            // four tint fields.
            Drawable[] compoundDrawables = this.view.getCompoundDrawables();
            this.applyCompoundDrawableTint(compoundDrawables[0], this.drawableLeftTint);
            this.applyCompoundDrawableTint(compoundDrawables[1], this.drawableTopTint);
            this.applyCompoundDrawableTint(compoundDrawables[2], this.drawableRightTint);
            this.applyCompoundDrawableTint(compoundDrawables[3], this.drawableBottomTint);
        }
    }

    final void applyCompoundDrawableTint(Drawable drawable, TintInfo info) {
        if (drawable != null && info != null) {
            AppCompatDrawableManager.tintDrawable(drawable, info, this.view.getDrawableState());
        }
    }

    protected static TintInfo createTintInfo(Context context, AppCompatDrawableManager drawableManager, int drawableId) {
        // Returns null when the manager has no tint list for this drawable, so that side is left
        // untinted.
        ColorStateList tintList = drawableManager.getTintList(context, drawableId);
        if (tintList != null) {
            TintInfo tintInfo = new TintInfo();
            tintInfo.mHasTintList = true;
            tintInfo.mTintList = tintList;
            return tintInfo;
        } else {
            return null;
        }
    }
}
