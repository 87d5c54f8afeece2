// Stand-in for appcompat's menu item (MenuItemImpl): one entry of an ItemDataSet.
package app.analytics;

import android.view.MenuItem;

public class Item {
    public final MenuItem menuItem;

    Item(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
