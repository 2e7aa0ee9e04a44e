/*
 * Loads and shows three kinds of ad: banners, an interstitial and an app-open ad. It checks adsOn
 * again before every load and every show. Registering for activity callbacks keeps currentActivity
 * at the last resumed activity, which the full-screen ads need to show on. Each full-screen ad is
 * shown at most once: its field is cleared around the show and a fresh load starts. Banners are
 * kept per screen class name and moved between containers. One is built again only when the
 * container belongs to a different context.
 */
package com.melrenex.dictlibrary.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melrenex.dictlibrary.activity.OnShowAppOpenAdCompleteListener;
import com.melrenex.dictlibrary.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ads: one banner per screen, an interstitial and an app-open ad. Ads are on while the
 * setting "showAds" stays true. It follows the activities to know where a full-screen ad shows.
 */
public class AdsManager implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = AdsManager.class.getSimpleName();
    private final Application app;
    /**
     * One AdView per screen class name, reused while its context matches the container it goes
     * into.
     */
    private final Map<String, AdView> banners = new HashMap<>();
    /**
     * Null until a load succeeds, and null again once the ad has been shown.
     */
    private InterstitialAd interstitialAd;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AdsManager(Application app) {
        this.app = app;
        // Registering here means only activities resumed after this object exists are tracked.
        app.registerActivityLifecycleCallbacks(this);
    }

    public void init() {
        loadInterstitial();
        loadAppOpenAd();
    }

    /**
     * Read on every call, so switching showAds off stops new loads and shows at once. Ads already
     * loaded stay in their fields but are no longer shown.
     */
    private boolean adsOn() {
        return AppKeeper.settingManager.getPrefBoolean("showAds", true);
    }

    private void loadInterstitial() {
        if (!adsOn()) return;
        // The load is asynchronous and its unit id comes from config. A failure is only logged and
        // leaves interstitialAd as it was.
        InterstitialAd.load(app, AppKeeper.configManager.getString("ads.interstitial"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                LogUtils.log(LOG_TAG, "interstitial not loaded: " + error.getMessage());
            }
        });
    }

    private void loadAppOpenAd() {
        if (!adsOn()) return;
        // A failed load leaves appOpenAd null; the next showAppOpenAdIfAvailable call starts
        // another load.
        AppOpenAd.load(app, AppKeeper.configManager.getString("ads.appopen"), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                LogUtils.log(LOG_TAG, "app-open ad not loaded: " + error.getMessage());
            }
        });
    }

    /** Calls the listener once the ad closes, or at once when no ad is loaded. */
    public void showAppOpenAdIfAvailable(OnShowAppOpenAdCompleteListener listener) {
        // When no ad is loaded, no activity is resumed, or ads are off, the listener runs at once
        // so the caller is not kept waiting. A load is then started for next time; loadAppOpenAd
        // itself returns early when ads are off.
        if (appOpenAd == null || currentActivity == null || !adsOn()) {
            listener.onShowAppOpenAdComplete();
            loadAppOpenAd();
            return;
        }
        // The field is cleared before showing, so a second call while this ad is on screen cannot
        // show it again.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAppOpenAdComplete();
                loadAppOpenAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                listener.onShowAppOpenAdComplete();
                loadAppOpenAd();
            }
        });
        ad.show(currentActivity);
    }

    public void showInterstitial() {
        if (interstitialAd != null && currentActivity != null && adsOn()) {
            interstitialAd.show(currentActivity);
            // The shown ad is dropped and a new one starts loading right away, without waiting for
            // the ad to close.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /** Puts the screen's banner into the container at the given child position. */
    public void showBannerAd(String className, ViewGroup container, int position) {
        if (!adsOn()) return;
        AdView adView = banners.get(className);
        // A banner made for another activity's context is taken out of its parent, and a new one
        // is loaded for this container's context.
        if (adView == null || adView.getContext() != container.getContext()) {
            removeAdViewFromParent(className, container);
            adView = new AdView(container.getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppKeeper.configManager.getString("ads.banner"));
            adView.loadAd(new AdRequest.Builder().build());
            banners.put(className, adView);
        }
        // The banner moves only when it is not already in this container, so repeated calls leave
        // it in place. The index is capped at the child count. For example, position 2 in a
        // container with one child adds the banner at index 1.
        if (adView.getParent() != container) {
            removeAdViewFromParent(className, container);
            container.addView(adView, Math.min(position, container.getChildCount()));
            // Resumed here because removeAdViewFromParent paused it when taking it out.
            adView.resume();
        }
    }

    public void removeAdViewifDisplayed(String className, ViewGroup container) {
        AdView adView = banners.get(className);
        // Acts only when the banner sits in this very container, unlike removeAdViewFromParent,
        // which takes it from any parent.
        if (adView != null && adView.getParent() == container) {
            removeAdViewFromParent(className, container);
        }
    }

    /** Takes the screen's banner out of whatever holds it. */
    public void removeAdViewFromParent(String className, ViewGroup container) {
        AdView adView = banners.get(className);
        // The banner is paused before it is detached, so a detached banner stays paused until it
        // is shown again.
        if (adView != null && adView.getParent() != null) {
            adView.pause();
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    /**
     * Resumes every banner in the container, whatever class name it is stored under.
     */
    public void resumeAdView(ViewGroup container) {
        for (AdView adView : banners.values()) {
            if (adView.getParent() == container) adView.resume();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Stays set through pause and stop; only destroying this same activity clears it.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The comparison keeps a later-resumed activity when an earlier one is destroyed.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
