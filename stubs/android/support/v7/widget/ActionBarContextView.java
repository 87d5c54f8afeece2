// Stand-in for appcompat's ActionBarContextView (renamed accessors as the code calls them): the bar an action mode shows its title, subtitle and custom view in.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBarContextView extends FrameLayout {
    private CharSequence title;
    private CharSequence subtitle;
    private boolean titleOptional;
    private View customView;
    /** How often the overflow menu was shown. */
    public int overflowShown;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    /** Whether the title is optional. */
    public boolean tannb456817() {
        return titleOptional;
    }

    /** The title. */
    public CharSequence Hoangdung326() {
        return title;
    }

    /** The subtitle. */
    public CharSequence thuylieu21071990() {
        return subtitle;
    }

    /** Shows the overflow menu. */
    public boolean Thanhhoai387() {
        overflowShown++;
        return true;
    }
}
