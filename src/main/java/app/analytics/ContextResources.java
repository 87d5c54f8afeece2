/*
 * Resources subclass built from another Resources' assets, metrics and configuration; while its
 * Context is still reachable, getDrawable goes through AppCompatDrawableManager.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextResources extends Resources
{
    /**
     * Held weakly so these Resources do not keep the Context alive; once it is collected,
     * getDrawable falls back to the framework lookup.
     */
    private final WeakReference<Context> context;

    public ContextResources(final Context context, final Resources resources)
    {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());

        this.context = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(final int id) throws NotFoundException
    {
        final Context context = this.context.get();

        if (context != null) {
            return AppCompatDrawableManager.get()
                    .loadDrawable(context, this, id);
        } else {
            return super.getDrawable(id);
        }
    }

    /**
     * Plain framework lookup that skips the manager, callable from within the package.
     */
    final Drawable superGetDrawable(final int id)
    {
        return super.getDrawable(id);
    }
}
