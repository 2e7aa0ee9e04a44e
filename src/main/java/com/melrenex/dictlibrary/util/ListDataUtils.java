/*
 * Turns dictionary rows and stored definition strings into text shown in list views. It picks
 * simplified or traditional Chinese by `Var.simplifiedCh` and reads database behaviour from
 * `AppKeeper.configManager`. Definitions arrive either as plain text split by a configured joiner
 * or as a JSON object. Both forms are flattened into one "/"-separated string. It also loads
 * example sentences for a dictionary entry and offers small string comparisons, one of which
 * ignores accents.
 */
package com.melrenex.dictlibrary.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.melrenex.dictlibrary.data.Example;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.manager.AppKeeper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataUtils {
    private static final String LOG_TAG = ListDataUtils.class.getSimpleName();

    /**
     * Plain or favourite definitions go through `rearrangeDefInSearchView`. Otherwise every value
     * of the JSON object is appended with "/" in key-iteration order, e.g.
     * {"a":"cat","b":"feline"} becomes "cat/feline". `JSONException` from parsing propagates to
     * the caller.
     */
    public static String getListViewDefinition(String langName, String userFav, String def) throws JSONException {
        String newDef = "";
        if (userFav.equals("T") || !isJSONValid(def)) {
            def = rearrangeDefInSearchView(def);
            newDef = def;
        } else {
            JSONObject json;
            // For the "ec" database in its first display language, the JSON holds per-script
            // sub-objects. A "z" object serves both scripts, otherwise "zh" or "zs" is chosen by
            // `Var.simplifiedCh`.
            if (AppKeeper.configManager.getString("db.name").equals("ec")
                    && langName.equals(AppKeeper.configManager.getString("app.dlang1"))) {
                JSONObject jsonAll = new JSONObject(def);
                JSONObject jsonTw = jsonAll.has("z") ? jsonAll.getJSONObject("z") : jsonAll.getJSONObject("zh");
                JSONObject jsonCh = jsonAll.has("z") ? jsonAll.getJSONObject("z") : jsonAll.getJSONObject("zs");
                json = Var.simplifiedCh ? jsonCh : jsonTw;
            } else {
                json = new JSONObject(def);
            }

            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                newDef = newDef.equals("") ? json.get(key).toString() : newDef + "/" + json.get(key).toString();
            }
        }
        return newDef;
    }

    public static String rearrangeDefInSearchView(String lang1) {
        List<String> arr = new ArrayList<>();
        // `split` treats the configured joiner as a regular expression, and blank pieces are
        // dropped, so "a;;b" with ";" gives "a/b".
        for (String D : lang1.split(AppKeeper.configManager.getString("db.defJoiner"))) {
            if (StringUtils.isNotBlank(D)) {
                arr.add(D);
            }
        }
        return String.join("/", arr);
    }

    /**
     * Accepts either a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static List<Example> getExample(int dictId, Context context) {
        // The subquery selects examples linked to this entry through `dict_example`. `dictId` is
        // an int, so it is concatenated directly into the query.
        String sqlStm = "SELECT * FROM ex WHERE id in (SELECT exid FROM dict_example WHERE dictid = " + dictId + ");";
        Cursor cursor = AppKeeper.myDatabaseManager.runQuery(sqlStm);
        List<Example> exArr = new ArrayList<Example>();
        try {
            int count = cursor.getCount();
            Log.d("sql", "count=" + count);

            if (count > 0) {
                cursor.moveToFirst();
                // The optional lang2b and lang2ph columns are read only when their config flags
                // are true, since not every database has them.
                while (!cursor.isAfterLast()) {
                    Example ex = new Example();
                    ex.setExLang1(cursor.getString(cursor.getColumnIndex("lang1")));
                    ex.setExLang2(cursor.getString(cursor.getColumnIndex("lang2")));
                    if (AppKeeper.configManager.getBoolean("db.has.exlang2b")) ex.setExLang2b(cursor.getString(cursor.getColumnIndex("lang2b")));
                    if (AppKeeper.configManager.getBoolean("db.has.exlang2ph")) ex.setExLang2ph(cursor.getString(cursor.getColumnIndex("lang2ph")));
                    exArr.add(ex);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
            // Any failure is logged and the examples gathered so far are still returned. The
            // cursor is closed either way.
            Log.e("sql", String.format("err = %s", throwable.getMessage()), throwable);
        } finally {
            cursor.close();
        }
        return exArr;
    }

    /**
     * Expands known abbreviations, e.g. "adj" becomes "adjective". Unknown input is returned
     * unchanged.
     */
    public static String getPartOfSpeech(String str) {
        switch (str) {
            case "n": str = "noun"; break;
            case "v": str = "verb"; break;
            case "adj": str = "adjective"; break;
            case "adv": str = "adverb"; break;
            case "pron": str = "pronoun"; break;
            case "prep": str = "preposition"; break;
            case "conj": str = "conjunction"; break;
            case "interj": str = "interjection"; break;
        }
        return str;
    }

    public static String getZhLang1(String z, String zs) {
        return Var.simplifiedCh ? zs : z;
    }

    //return Lang1, Chinese, or Lang1/Chinese
    public static String getLang1_combined_chinese(String lang1, String chinese) {
        String output = "";
        if (StringUtils.isNotBlank(chinese)) {
            if (lang1.equals(chinese)) {
                output = lang1;
            } else {
                output = chinese + "/" + lang1;
            }
        } else {
            output = lang1;
        }
        return output;
    }

    public static Boolean equalValues(String str1, String str2) {
        // A null first argument gives false, even when both are null.
        if (str1 != null && str1.equals(str2)) {
            return true;
        }
        return false;
    }

    //if same (without accent)
    public static Boolean equalsAccentsInsensitive(String str1, String str2) {
        str1=removeAccents(str1);
        str2=removeAccents(str2);

        if(str1.equals(str2)){
            return true;
        }
        return false;
    }

    public static String removeAccents(String str) {
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // stripped, e.g. "café" becomes "cafe".
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * Favourites show lang1 as stored. For Japanese, lang1 is used unless blank, then lang1zh.
     * Otherwise lang1zh is used only in traditional mode when it is not blank.
     */
    public static String getLang1ForDisplay(String user_fav, String langName, String lang1, String lang1zh) {
        String dispLang1 = "";
        if (user_fav.equals("T")) {
            dispLang1 = lang1;
        } else if (ListDataUtils.equalValues(langName, "ja")) {
            dispLang1 = StringUtils.isNotBlank(lang1) ? lang1 : lang1zh;
        } else {
            dispLang1 = Var.simplifiedCh || StringUtils.isBlank(lang1zh) ? lang1 : lang1zh;
        }
        return dispLang1;
    }
}
