// Stand-in for the Amplitude SDK's revenue record (named RevenueRecord here): a product id and a price.
package app.analytics;

public class RevenueRecord {
    public String productId;
    public double price;

    public RevenueRecord setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public RevenueRecord setPrice(double price) {
        this.price = price;
        return this;
    }
}
