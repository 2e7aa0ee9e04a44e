/*
 * Builds plain text from either an entry or the app's name with its store link built from the
 * package name. It then hands the text to the system share chooser under a title from resources.
 */
package com.melrenex.dictlibrary.util;

import android.content.Context;
import android.content.Intent;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class ShareUtils {

    /**
     * Shares an entry as text; the definition reads as the result list shows it. The labels name
     * the entry's language first, so lang1Label tells which language the entry is in.
     */
    public static void shareResult(Context ctx, String itemId, String lang1Label, String lang2Label, String term, String phonetic, String example, String definition) throws JSONException {
        // Comparing the label with R.string.lang1 picks the config language code, app.dlang1 or
        // app.dlang2, that the definition is formatted for.
        String lang = lang1Label.equals(ctx.getResources().getString(R.string.lang1))
                ? AppKeeper.configManager.getString("app.dlang1") : AppKeeper.configManager.getString("app.dlang2");
        // For example, term "book" with phonetic "bʊk" and no example gives "L1: book [bʊk]" then
        // a new line with "L2: " and the formatted definition. A blank phonetic or example adds
        // nothing.
        String text = lang1Label + ": " + term;
        if (StringUtils.isNotBlank(phonetic)) text += " [" + phonetic + "]";
        text += "\n" + lang2Label + ": " + ListDataUtils.getListViewDefinition(lang, itemId, definition);
        if (StringUtils.isNotBlank(example)) text += "\n" + example;
        send(ctx, text, R.string.shareResultTitle);
    }

    public static void shareApp(Context ctx) {
        send(ctx, ctx.getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + ctx.getPackageName(), R.string.shareTitle);
    }

    private static void send(Context ctx, String text, int titleId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the receiving app each time.
        ctx.startActivity(Intent.createChooser(intent, ctx.getResources().getString(titleId)));
    }
}
