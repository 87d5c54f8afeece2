/*
 * Wraps a TypedArray obtained from a Context so styled attributes can be read through one object.
 * Drawables are loaded by resource id through AppCompatDrawableManager when the attribute holds
 * one, and the other getters pass straight through to the TypedArray. The caller owns the wrapped
 * array and must call recycle once reading is done, after which no getter may be used.
 */
package app.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TypedArrayWrapper {
    private final Context context;
    private final TypedArray typedArray;

    /**
     * The two obtain overloads differ only in whether a default style attribute and a default
     * style resource are applied when resolving.
     */
    public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs);
        return new TypedArrayWrapper(context, typedArray);
    }

    public static TypedArrayWrapper obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        return new TypedArrayWrapper(context, typedArray);
    }

    private TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * A resource id of 0 means the attribute holds no resource reference, for example an inline
     * colour. In that case, or when the attribute is absent, the TypedArray decodes the value
     * itself.
     */
    public Drawable getDrawable(int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatDrawableManager.get().getDrawable(context, resId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable this has no fallback: an absent attribute, or one without a resource id,
     * yields null.
     */
    public Drawable getDrawableOrNull(int index) {

        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);

            if (resId != 0) {
                return AppCompatDrawableManager.get().getDrawable(context, resId, true);
            }
        }
        return null;
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    /**
     * Releases the wrapped TypedArray, and the wrapper must not be read again after this.
     */
    public void recycle() {
        typedArray.recycle();
    }
}
