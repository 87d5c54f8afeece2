// Stand-in for appcompat's MenuView: a view showing an ItemDataSet, and the holder view (MenuView.ItemView) of one item.
package app.analytics;

public interface ItemView {
    void setDataSet(ItemDataSet dataSet);

    interface Holder {
        Item getItem();
    }
}
