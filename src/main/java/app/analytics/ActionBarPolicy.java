package app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

/**
 * Holds a context and reads every value fresh on each call, so results follow the current
 * configuration.
 */
public class ActionBarPolicy {

    private Context mContext;

    /**
     * Get an ActionBarPolicy from the given context.
     *
     * @return The device's policy
     */
    public static ActionBarPolicy getInstance(Context context) {
        // Builds a new instance on every call; nothing is cached.
        return new ActionBarPolicy(context);
    }

    private ActionBarPolicy(Context context) {
        mContext = context;
    }

    /**
     * @return The maximum number of action buttons to be shown on the action bar.
     */
    public int getMaxActionButtons() {
        return mContext.getResources().getInteger(
                R.integer.abc_max_action_buttons);
    }

    /**
     * @return true if an overflow button should be shown: always from KitKat on,
     * otherwise only when the device has no permanent menu key.
     */
    public boolean showsOverflowButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return !ViewConfigurationCompat.hasPermanentMenuKey(
                ViewConfiguration.get(mContext));
    }

    /**
     * @return Half of the display width in pixels.
     */
    public int getMaxWidthHalfScreen() {
        // Integer division truncates. For example, 1080 gives 540 and 1081 also gives 540.
        return mContext.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * @return true if the action bar should host tabs embedded in the bar itself.
     */
    public boolean hasEmbeddedTabs() {
        if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return mContext.getResources().getBoolean(
                    R.bool.abc_action_bar_embed_tabs);
        }
        // Apps targeting before Jelly Bean use the pre-Jelly Bean resource.
        return mContext.getResources().getBoolean(
                R.bool.abc_action_bar_embed_tabs_pre_jb);
    }

    /**
     * @return The height in pixels of the action bar
     */
    public int getActionBarHeight() {
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);

        // Falls back to 0 when the style defines no height.
        int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);

        final Resources res = mContext.getResources();
        if (!hasEmbeddedTabs()) {
            // Without embedded tabs the height is capped by the stacked maximum height.
            final int maxHeight = res.getDimensionPixelSize(
                    R.dimen.abc_action_bar_stacked_max_height);
            height = Math.min(height, maxHeight);
        }

        // The TypedArray must be recycled once and not read afterwards.
        a.recycle();
        return height;
    }

    /**
     * @return true if the app targets an SDK version before Ice Cream Sandwich.
     */
    public boolean isTargetBeforeIcs() {
        return mContext.getApplicationInfo().targetSdkVersion <
                Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return The maximum width in pixels that a tab should be when
     * displayed in a vertical stacked tab bar.
     */
    public int getStackedTabMaxWidth() {
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.abc_action_bar_stacked_tab_max_width);
    }
}
