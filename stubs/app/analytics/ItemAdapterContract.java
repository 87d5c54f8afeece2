// Stand-in for appcompat's MenuPresenter: what a menu asks of the presenter that shows it, and the presenter's listener (MenuPresenter.Callback).
package app.analytics;

import android.content.Context;

public interface ItemAdapterContract {
    void attach(Context context, ItemDataSet dataSet);

    void refreshViews(boolean visible);

    void onDataSetChanged(ItemDataSet dataSet, boolean complete);

    boolean onSubSetSelected(SubItemDataSet subSet);

    boolean canSelect();

    boolean onItemClick(ItemDataSet dataSet, Item item);

    boolean onItemLongClick(ItemDataSet dataSet, Item item);

    interface Listener {
        void onDataSetChanged(ItemDataSet dataSet, boolean complete);

        boolean onOpenSubSet(SubItemDataSet subSet);
    }
}
