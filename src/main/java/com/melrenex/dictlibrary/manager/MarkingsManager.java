package com.melrenex.dictlibrary.manager;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * The labels of the markings that head definitions (code to label), read once from the markings
 * table.
 */
public class MarkingsManager {

    private static final Map<String, String> markings = new HashMap<>();

    public static void loadMarkings(Context ctx) {
        // Loads once per process: a filled map is kept, and a product whose database has no
        // markings table skips the query.
        if (!markings.isEmpty() || !AppKeeper.configManager.getBoolean("db.hastable.markings")) return;
        Cursor cursor = AppKeeper.myDatabaseManager.runQuery("SELECT code, label FROM markings");
        while (cursor.moveToNext()) {
            markings.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
    }

    /** The label of a marking, or "" for one the table does not hold. */
    public static String markingsLookUp(String key) {
        // Unknown codes give "" rather than null.
        return markings.getOrDefault(key, "");
    }
}
