/*
 * Adapts an action-mode API onto an ActionBarContextView and an ItemDataSet menu. Title, subtitle
 * and custom view calls are forwarded to the context view. The wrapper registers itself as the
 * menu's callback in the constructor, so item clicks and mode changes come back through it to the
 * supplied Callback. finish runs only once, guarded by a flag, and the custom view is held only
 * weakly.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

public class ActionModeWrapper extends ActionModeBase implements ItemDataSet.Callback {

    private Context context;
    private ActionBarContextView contextView;
    private Callback callback;
    private ItemDataSet menu;
    private boolean finished;
    private boolean titleOptional;
    private WeakReference<View> customViewRef;

    public ActionModeWrapper(Context context, ActionBarContextView contextView, Callback callback, boolean isFloating) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built from the context view's Context, not the constructor's, and getMenu
        // returns this same instance for the wrapper's whole life.
        this.menu = new ItemDataSet(contextView.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.titleOptional = isFloating;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        // Resource ids are resolved with the constructor's Context, not the context view's.
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean optional) {
        super.setTitleOptional(optional);
        this.contextView.setTitleOptional(optional);
    }

    @Override
    public boolean isTitleOptional() {
        // Reads the flag back from the context view, so it reflects what setTitleOptional
        // forwarded there.
        return this.contextView.tannb456817();
    }

    @Override public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // A weak reference lets the view be garbage-collected. getCustomView then returns null, as
        // it does when null was passed.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public void finish() {
        // The flag turns repeated calls into no-ops, so onDestroyActionMode reaches the callback
        // only once.
        if (this.finished) {
            return;
        }

        this.finished = true;
        this.contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.Hoangdung326();
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.thuylieu21071990();
    }

    @Override
    public View getCustomView() {
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflater(this.contextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(ItemDataSet menu, MenuItem item) {
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(ItemDataSet menu) {
        // A mode change re-runs onPrepareActionMode before the context view is updated.
        this.invalidate();
        this.contextView.Thanhhoai387();
    }
}
