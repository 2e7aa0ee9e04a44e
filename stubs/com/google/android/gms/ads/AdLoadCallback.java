// Stand-in for Google Mobile Ads, which no registry here serves: told whether an ad loaded. Here no ad ever fills.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
