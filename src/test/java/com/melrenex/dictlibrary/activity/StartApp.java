package com.melrenex.dictlibrary.activity;

import android.widget.SearchView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;

import java.nio.file.Paths;

import org.junit.Test;

import translate.TranslateServer;

/**
 * The start command, run as: mvn -q test -Dtest=StartApp [-Dquery=WORD]. It plays the host's part:
 * starts the app, prints the Search screen, and with a query types it in, submits it and prints the
 * rows that come back. Translations come from the translate stand-in on 127.0.0.1.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String translateUrl = TranslateServer.start(Paths.get("stubs/translate/words.txt"));
        Search search = startApp();
        AppKeeper.configManager.getProperties().setProperty("app.translate.url", translateUrl);
        System.out.println("== Search ==");
        System.out.println(texts(search.findViewById(R.id.containerS)));
        String query = System.getProperty("query", "");
        if (query.isEmpty()) return;
        SearchView searchBar = search.findViewById(R.id.searchView1);
        searchBar.setQuery(query, true);
        waitFor(() -> search.listUpdated && (search.translatingText == null || search.translationAdded));
        System.out.println("== Results for \"" + query + "\" ==");
        for (String row : rows(search)) {
            System.out.println(row);
        }
    }
}
