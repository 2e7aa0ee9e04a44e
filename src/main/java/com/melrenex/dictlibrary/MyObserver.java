package com.melrenex.dictlibrary;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.LogUtils;

/**
 * Observes the whole process: when the app comes to the foreground, the app-open ad shows.
 */
public class MyObserver implements DefaultLifecycleObserver {

    /**
     * Runs at launch and on every return to the foreground. The log line is what the tests count.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        AppKeeper.adsManager.showAppOpenAdIfAvailable(() -> LogUtils.log("MyObserver", "app-open ad done"));
    }
}
