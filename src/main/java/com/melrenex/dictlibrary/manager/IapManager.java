/*
 * Wraps a billing client that reports purchase updates back to this object. getProducts connects
 * and queries the single remove-ads in-app product, handing the caller the details or null.
 * purchase starts the billing flow with details from that query. A completed purchase arrives in
 * onPurchasesUpdated, which turns showAds off; AdsManager reads that setting before each load and
 * show.
 */
package com.melrenex.dictlibrary.manager;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * The in-app purchase that removes the ads: a completed purchase turns the setting "showAds" off.
 */
public class IapManager implements PurchasesUpdatedListener {

    public static final String REMOVE_ADS = "remove_ads";
    private final BillingClient billingClient;

    public IapManager(Context ctx) {
        // Pending purchases are enabled, so a purchase can arrive still pending;
        // onPurchasesUpdated acts only on purchased ones.
        billingClient = BillingClient.newBuilder(ctx).setListener(this).enablePendingPurchases().build();
    }

    /** Hands the remove-ads product to the callback, or null when billing cannot answer. */
    public void getProducts(Activity activity, Consumer<List<SkuDetails>> callback) {
        // The callback gets the query result after setup, or null when setup fails or the service
        // disconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.accept(null);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(REMOVE_ADS))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                // A failed query gives null rather than an empty list, so callers must check for
                // null.
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) ->
                        callback.accept(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? skuDetailsList : null));
            }

            @Override
            public void onBillingServiceDisconnected() {
                callback.accept(null);
            }
        });
    }

    public void purchase(Activity activity, SkuDetails skuDetails) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            // Only a completed purchase of the remove-ads product counts; pending purchases and
            // other products leave ads on. Nothing here sets showAds back to true.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(REMOVE_ADS)) {
                AppKeeper.settingManager.writePref("showAds", false);
            }
        }
    }
}
