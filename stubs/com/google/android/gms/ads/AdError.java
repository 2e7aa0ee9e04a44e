// Stand-in for Google Mobile Ads, which no registry here serves: why an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
