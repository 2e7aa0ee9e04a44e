// Stand-in for Play Billing, which no registry here serves: a completed purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final ArrayList<String> skus;

    Purchase(String sku) {
        skus = new ArrayList<>(Collections.singletonList(sku));
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    /**
     * Always PURCHASED in this stub; Play Billing can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
