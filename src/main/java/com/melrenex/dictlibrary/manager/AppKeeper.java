package com.melrenex.dictlibrary.manager;

import android.app.Application;
import android.content.Context;

/**
 * Holds the app's managers for every screen.
 */
public class AppKeeper {
    public static AdsManager adsManager;
    public static MyDatabaseManager myDatabaseManager;
    public static SettingManager settingManager;
    public static ConfigManager configManager;
    public static TranslateManager translateManager;
    public static TtsManager ttsManager;
    public static IapManager iapManager;

    public static void initAdsManager(Application app) {
        adsManager = new AdsManager(app);
    }

    /**
     * Creates the managers, the config first and the database before setPref, which may reinstall
     * it, then counts this launch.
     */
    public static void init(Context ctx) {
        // Managers keep the application context, never an activity.
        Context app = ctx.getApplicationContext();
        configManager = new ConfigManager(app);
        settingManager = new SettingManager(app);
        myDatabaseManager = new MyDatabaseManager(app);
        translateManager = new TranslateManager();
        ttsManager = new TtsManager(app);
        iapManager = new IapManager(app);
        settingManager.setPref(ctx);
    }

    /** For a screen that the system restarted straight into, after the process was killed. */
    public static void checkManager(Context ctx) {
        // A null configManager means the process started anew, because init sets it first.
        // Markings load after init, as they need the database.
        if (configManager == null) {
            init(ctx);
            MarkingsManager.loadMarkings(ctx);
        }
    }
}
