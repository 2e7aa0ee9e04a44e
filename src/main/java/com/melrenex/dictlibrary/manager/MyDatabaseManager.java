package com.melrenex.dictlibrary.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.melrenex.dictlibrary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import lombok.Data;

/**
 * The dictionary database: "db.name".db in the app's database folder, filled from the SQL script
 * "db.name".sql in assets, one statement a line.
 */
@Data
public class MyDatabaseManager {

    private static final String LOG_TAG = MyDatabaseManager.class.getSimpleName();
    private SQLiteDatabase db;
    private boolean runInitDatabase = false;

    public MyDatabaseManager(Context ctx) {
        // Opening creates an empty file when none exists; the dictionary arrives later through
        // installDb.
        db = ctx.openOrCreateDatabase(AppKeeper.configManager.getString("db.name") + ".db", Context.MODE_PRIVATE, null);
    }

    /** Installs the dictionary when the database does not hold it yet. */
    public void initDatabase(Context ctx) {
        if (!isDbReady()) {
            installDb(ctx);
        }
    }

    /** True when the dictionary table answers a query. */
    public boolean isDbReady() {
        try {
            // A missing table raises SQLException, which reads as not installed.
            runQuery("SELECT rowid FROM dict LIMIT 1").close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public void checkDbInstalled(Context ctx) {
        initDatabase(ctx);
        // Checked again after installing, since installDb logs failures rather than throwing them.
        if (!isDbReady()) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.updateFail), Toast.LENGTH_LONG).show();
        }
    }

    public Cursor runQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    /**
     * Runs the script in one transaction, so a failed install leaves the previous data, then
     * stores the installed db.version.
     */
    public void installDb(Context ctx) {
        String dbName = AppKeeper.configManager.getString("db.name");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(ctx.getAssets().open(dbName + ".sql"), StandardCharsets.UTF_8))) {
            db.beginTransaction();
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Each line that is neither blank nor starts with "--" runs as one statement,
                    // so a statement split over lines fails.
                    if (!line.isBlank() && !line.startsWith("--")) {
                        db.execSQL(line);
                    }
                }
                // Without this, endTransaction rolls back every line run.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Written only when the whole script ran. On failure the previous version stays
            // stored.
            AppKeeper.settingManager.writePref("dbVersion", AppKeeper.configManager.getString("db.version"));
        } catch (IOException | SQLException e) {
            Log.e(LOG_TAG, "installDb failed", e);
        }
    }
}
