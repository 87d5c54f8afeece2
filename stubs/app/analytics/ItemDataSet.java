// Stand-in for appcompat's MenuBuilder, built on the platform's menu builder: a menu whose visible items a presenter shows as Items, and whose selections go to a Callback.
package app.analytics;

import android.content.Context;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class ItemDataSet extends MenuBuilder {
    /** Told of item selection and menu mode changes. */
    public interface Callback {
        boolean onMenuItemSelected(ItemDataSet menu, MenuItem item);

        void onMenuModeChange(ItemDataSet menu);
    }

    private final Map<MenuItem, Item> items = new IdentityHashMap<>();

    public ItemDataSet(Context context) {
        super(context);
    }

    @Override
    public ItemDataSet setDefaultShowAsAction(int defaultShowAsAction) {
        super.setDefaultShowAsAction(defaultShowAsAction);
        return this;
    }

    public void setCallback(final Callback callback) {
        setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return callback.onMenuItemSelected(ItemDataSet.this, item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                callback.onMenuModeChange(ItemDataSet.this);
            }
        });
    }

    /** The visible items, each kept as the same Item while it stays in the menu. */
    public ArrayList<Item> getItems() {
        ArrayList<Item> visible = new ArrayList<>();
        for (MenuItem menuItem : getVisibleItems()) {
            Item item = items.get(menuItem);
            if (item == null) {
                item = new Item(menuItem);
                items.put(menuItem, item);
            }
            visible.add(item);
        }
        return visible;
    }
}
