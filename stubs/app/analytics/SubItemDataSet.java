// Stand-in for appcompat's SubMenuBuilder: the sub-menu a presenter is asked to open.
package app.analytics;

public class SubItemDataSet {
    public final Item item;

    public SubItemDataSet(Item item) {
        this.item = item;
    }
}
