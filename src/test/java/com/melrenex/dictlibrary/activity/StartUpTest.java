/*
 * Robolectric tests of launch. They cover the Splash countdown into Search with the database
 * installed, reinstalling when the stored dbVersion differs, removing translation entries from
 * history and favourites, the first choice of Chinese script by locale, and a process restarted
 * straight into a later screen. prefs reads the MyPref store the app writes, and entries counts
 * the rows of the dict table.
 */
package com.melrenex.dictlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.manager.AppKeeper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class StartUpTest extends AppTestBase {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    static int entries() {
        Cursor cursor = AppKeeper.myDatabaseManager.runQuery("SELECT count(*) FROM dict");
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void coldStartCountsDownAndReachesSearchWithTheDatabaseReady() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The splash counts down from 4 and starts nothing until four seconds have passed.
        assertEquals("App is done loading in: 4", ((TextView) splash.findViewById(R.id.timer)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Done.", ((TextView) splash.findViewById(R.id.timer)).getText().toString());
        Search search = next(splash, Search.class);
        assertTrue(AppKeeper.myDatabaseManager.isDbReady());
        // A first launch installs all 16 bundled rows, records launch 1 and dbVersion "1", and
        // turns ads on.
        assertEquals(16, entries());
        assertEquals(1, prefs().getInt("noOfLaunch", 0));
        assertEquals("1", prefs().getString("dbVersion", ""));
        assertTrue(prefs().getBoolean("showAds", false));
        assertFalse(search.isFinishing());
    }

    @Test
    public void newDbVersionReinstallsTheDatabaseOnce() {
        startApp();
        AppKeeper.myDatabaseManager.getDb().execSQL("DELETE FROM dict");
        // A stored dbVersion "0", which differs from "1", makes the next init reinstall the 16
        // rows.
        prefs().edit().putString("dbVersion", "0").commit();
        newProcess();
        AppKeeper.init(RuntimeEnvironment.getApplication());
        assertEquals(16, entries());
        assertEquals("1", prefs().getString("dbVersion", ""));
        // This time the version is already "1", so the emptied table stays empty; the three inits
        // give noOfLaunch 3.
        AppKeeper.myDatabaseManager.getDb().execSQL("DELETE FROM dict");
        newProcess();
        AppKeeper.init(RuntimeEnvironment.getApplication());
        assertEquals(0, entries());
        assertEquals(3, prefs().getInt("noOfLaunch", 0));
    }

    @Test
    public void laterLaunchCleansTranslationEntriesAndKeepsTheScriptChoice() {
        startApp();
        // "T" marks translation entries: "T,T,3,T,2" keeps only 3,2 in their order, "T" alone
        // becomes empty, and the stored script choice is restored into Var.
        prefs().edit().putString("hist", "T,T,3,T,2").putString("fav", "T").putBoolean("simplifiedCh", false).commit();
        newProcess();
        AppKeeper.init(RuntimeEnvironment.getApplication());
        assertEquals("3,2", prefs().getString("hist", null));
        assertEquals("", prefs().getString("fav", null));
        assertFalse(Var.simplifiedCh);
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void firstLaunchPicksTraditionalInHongKong() {
        // Under the zh-rHK locale a first launch picks traditional and stores that choice.
        startApp();
        assertFalse(Var.simplifiedCh);
        assertFalse(prefs().getBoolean("simplifiedCh", true));
    }

    @Test
    public void processRestartedIntoAScreenRecreatesTheManagers() {
        startApp();
        searchController.pause().stop();
        newProcess();
        // Building Ack and then History directly, not through Splash, still readies the database,
        // and noOfLaunch rises from 1 to 2 rather than once per screen.
        Robolectric.buildActivity(Ack.class).setup();
        History history = Robolectric.buildActivity(History.class).setup().get();
        assertTrue(AppKeeper.myDatabaseManager.isDbReady());
        assertEquals(2, prefs().getInt("noOfLaunch", 0));
        assertEquals(0, rows(history).size());
    }
}
