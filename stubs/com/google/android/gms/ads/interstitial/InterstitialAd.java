// Stand-in for Google Mobile Ads, which no registry here serves: a full-screen ad between screens. None ever fills.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always fails at once here; Google Mobile Ads answers later.
        callback.onAdFailedToLoad(new LoadAdError("No fill."));
    }

    public abstract void show(Activity activity);
}
