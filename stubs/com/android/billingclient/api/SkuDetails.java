// Stand-in for Play Billing, which no registry here serves: a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku;
    }
}
