/*
 * Resolves Android resource identifiers by name against the SDK's own R class, passing
 * mResourceClass to the lookup helpers inherited from ResourceLookupBase.
 */
package id.co.raltatec.android.sdk.common;

import id.co.raltatec.android.sdk.resources.R;

import app.analytics.ResourceLookupBase;

public class ViewUtil extends ResourceLookupBase {

    private static final Class<?> mResourceClass = R.class;

    public static int getId(String aName) {
        return getId(mResourceClass, aName);
    }

    public static int getLayoutId(String aName) {
        return getLayoutId(mResourceClass, aName);
    }

    public static int getDrawableId(String aName) {
        return getDrawableId(mResourceClass, aName);
    }

    /**
     * Animation and raw resources have no dedicated helper call here, so the generic lookup
     * receives the resource type name directly.
     */
    public static int getAnimId(String aName) {
        return getResourceId(mResourceClass, "anim", aName);
    }

    public static int getRawId(String aName) {
        return getResourceId(mResourceClass, "raw", aName);
    }

    public static int getStringId(String aName) {
        return getStringId(mResourceClass, aName);
    }

    public static int getColorId(String aName) {
        return getColorId(mResourceClass, aName);
    }
}
