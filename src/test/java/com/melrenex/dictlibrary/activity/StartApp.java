package com.melrenex.dictlibrary.activity;

import com.melrenex.dictlibrary.R;

import org.junit.Test;

/**
 * The start command, run as: mvn -q test -Dtest=StartApp [-Dquery=WORD]. It plays the host's part:
 * starts the app, prints the Search screen, and with a query types it in, submits it and prints the
 * rows that come back. Translations come from the translate stand-in on 127.0.0.1.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Search search = startApp();
        System.out.println("== Search ==");
        System.out.println(texts(search.findViewById(R.id.containerS)));
        String query = System.getProperty("query", "");
        // An absent or empty -Dquery stops after the Search screen.
        if (query.isEmpty()) return;
        System.out.println("== Results for \"" + query + "\" ==");
        for (String row : submit(search, query)) {
            System.out.println(row);
        }
    }
}
