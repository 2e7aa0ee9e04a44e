package com.melrenex.dictlibrary.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.manager.MarkingsManager;
import com.melrenex.dictlibrary.util.RateUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import translate.TranslateServer;

/** Starts the app as Android does and reads what its screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Each test is a new process: the statics a process would start without are cleared. */
    @Before
    public void newProcess() {
        // Closed before the manager is dropped, so the next init opens the file afresh.
        if (AppKeeper.myDatabaseManager != null) AppKeeper.myDatabaseManager.getDb().close();
        // A null configManager is what makes checkManager run init again.
        AppKeeper.configManager = null;
        AppKeeper.settingManager = null;
        AppKeeper.myDatabaseManager = null;
        AppKeeper.iapManager = null;
        Var.simplifiedCh = true;
        Search.translatedResult = null;
        // Private statics are reset by reflection to what a new process starts with.
        ReflectionHelpers.setStaticField(RateUtils.class, "count", 0);
        ReflectionHelpers.<Map<?, ?>>getStaticField(MarkingsManager.class, "markings").clear();
    }

    private static String translateUrl;
    static ActivityController<Search> searchController;

    /**
     * The manifest's Application, then Splash, its countdown and app-open ad, then Search, which
     * covers Splash, with translations from the translate stand-in on this machine.
     */
    static Search startApp() {
        ActivityController<Splash> splashController = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = splashController.get();
        try {
            // Started once per test run and reused by later tests.
            if (translateUrl == null) translateUrl = TranslateServer.start(Paths.get("stubs/translate/words.txt"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set after Splash has created the config and before Search is built to use it.
        AppKeeper.configManager.getProperties().setProperty("app.translate.url", translateUrl);
        // Runs the main looper's delayed tasks four seconds ahead, so Splash starts its next
        // screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        searchController = Robolectric.buildActivity(Search.class, next).setup();
        // Splash is paused and stopped only after Search is set up, as when one screen covers
        // another.
        splashController.pause().stop();
        return searchController.get();
    }

    /** Types the word into the search bar, submits it and waits for the list and any translation. */
    static List<String> submit(Search search, String word) {
        // Cleared first so the wait sees the update this submit causes, not an earlier one.
        search.listUpdated = false;
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery(word, true);
        // When no translation is pending, only the list is awaited.
        waitFor(() -> search.listUpdated && (search.translatingText.isEmpty() || search.translationAdded));
        return rows(search);
    }

    /** The screen that the activity started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the app's background threads run until done, for 10 s at most. */
    static boolean waitFor(BooleanSupplier done) {
        // 500 rounds with a 20 ms sleep come to about 10 s. A timeout returns false rather than
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** The texts each row of the screen's list shows, a row a string. */
    static List<String> rows(ListActivity activity) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row.
            rows.add(texts(adapter.getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The texts a view and its children show, joined by " | ". */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped, so no separators double up.
                if (!text.isEmpty()) texts.add(text);
            }
        }
        return String.join(" | ", texts);
    }
}
