// Stand-in for the Tune SDK's com.tune.TuneEventItem (Tune is not on Maven Central): one item of
// a measured purchase. Only the members this project calls.
package com.tune;

public class TuneEventItem {

    private final String itemName;
    private int quantity;
    private double revenue;
    private double unitPrice;

    public TuneEventItem(String itemName) {
        this.itemName = itemName;
    }

    public TuneEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }
}
