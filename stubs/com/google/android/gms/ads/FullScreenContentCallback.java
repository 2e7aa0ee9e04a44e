// Stand-in for Google Mobile Ads, which no registry here serves: told when a full-screen ad closes or cannot show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
