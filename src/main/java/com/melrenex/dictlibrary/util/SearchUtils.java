package com.melrenex.dictlibrary.util;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils {

    /** The headwords (lang1, and lang1b where present) that begin with the text. */
    public static List<String> wordSearch(String text) {
        // UNION drops duplicate words, and a null lang1b never matches LIKE.
        String sql = "SELECT word FROM (SELECT lang1 AS word FROM dict UNION SELECT lang1b FROM dict) "
                + "WHERE word LIKE ? ORDER BY length(word), word LIMIT ?";
        // Bound as parameters, so "bo" matches "bo" and "book", shortest first.
        Cursor cursor = AppKeeper.myDatabaseManager.getDb().rawQuery(sql,
                new String[]{text + "%", AppKeeper.configManager.getString("app.search.limit")});
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            words.add(cursor.getString(0));
        }
        cursor.close();
        return words;
    }

    /**
     * The SQL of one search level: 1 an exact headword, 2 a headword that begins with the word,
     * from app.search.relatedlevel on an entry whose definitions hold it. Rows in notInList and
     * rows past app.search.limit are left out; "" when the level has nothing to ask. vals2 comes
     * with its single quotes already doubled.
     */
    public static String getSql(String vals2, List<String> notInList, int searchLevel, int resultNo) {
        // Rows already found count against the limit. With a limit of 50 and 45 found, this level
        // asks for 5 more.
        int limit = AppKeeper.configManager.getInt("app.search.limit") - resultNo;
        String where;
        // No room left or a level past totallevel means there is nothing to ask.
        if (limit <= 0 || searchLevel > AppKeeper.configManager.getInt("app.search.totallevel")) {
            return "";
        } else if (searchLevel >= AppKeeper.configManager.getInt("app.search.relatedlevel")) {
            where = "lang2 LIKE '%" + vals2 + "%'";
        } else if (searchLevel == 1) {
            where = "(lang1 = '" + vals2 + "' OR lang1b = '" + vals2 + "')";
        } else if (searchLevel == 2) {
            where = "(lang1 LIKE '" + vals2 + "%' OR lang1b LIKE '" + vals2 + "%')";
        } else {
            return "";
        }
        // Rowids earlier levels returned, so each row shows once.
        if (!notInList.isEmpty()) {
            where += " AND rowid NOT IN (" + String.join(",", notInList) + ")";
        }
        return "SELECT rowid,* FROM dict WHERE " + where + " ORDER BY length(lang1), lang1 LIMIT " + limit;
    }

    /** Marks each occurrence of the word in the view's text, ignoring case. */
    public static void setHighLightedText(Context ctx, TextView tv, String word) {
        String text = tv.getText().toString();
        String lowerText = text.toLowerCase();
        String lowerWord = word.trim().toLowerCase();
        // Stops when lowercasing changes the length, as offsets found in the lowered text would
        // not fit the original.
        if (lowerWord.isEmpty() || lowerText.length() != text.length()) return;
        Spannable spannable = new SpannableString(text);
        int color = ctx.getResources().getColor(R.color.highlight, null);
        // Resumes after each match, so overlaps are not marked: "aa" in "aaa" is marked once.
        for (int i = lowerText.indexOf(lowerWord); i >= 0; i = lowerText.indexOf(lowerWord, i + lowerWord.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + lowerWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
    }
}
