/*
 * Application subclass whose onCreate, when the process starts, initialises mobile ads, sets up
 * AppKeeper's ads manager, and then registers a MyObserver on the process-wide lifecycle so it
 * receives app-level lifecycle events.
 */
package com.melrenex.dictlibrary.activity;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.melrenex.dictlibrary.MyObserver;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.AppInitUtils;

public class MainActivity extends Application {

    private static final String LOG_TAG = "MainActivity";

    /**
     * @see Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AppInitUtils.initMobileAds(this);

        AppKeeper.initAdsManager(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MyObserver());
    }
}
