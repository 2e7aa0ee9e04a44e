/*
 * Keeps the favourites and history word lists as comma-joined strings in the "fav" and "hist"
 * preferences held by `AppKeeper.settingManager`. Each operation reads the stored string, splits
 * it on commas into a list, changes the list, and joins it back before writing. Newest entries go
 * first. History is capped at 100 entries, and favourites are never reordered once added. Words
 * that contain a comma would be split into separate entries on the next read.
 */
package com.melrenex.dictlibrary.util;

import android.text.TextUtils;

import com.melrenex.dictlibrary.manager.AppKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavHistUtils {

    //check if is already exist in fav list
    public static boolean ifExistInList(String word) {
        String favStr = AppKeeper.settingManager.getPrefString("fav", "");
        // Splitting an empty stored value yields one empty element, so an empty word would match
        // it.
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(favStr.split(",")));
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).equals(word)) {
                return true;
            }
        }
        return false;
    }

    //check duplicate for both favour and history
    public static ArrayList<String> ifDuplicate(String type, ArrayList<String> arr, String word) {
        boolean dup = false;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).equals(word)) {
                arr.remove(word);
                dup = true;
            }
        }
        // always add for hist
        if (type.equals("addHist") || (type.equals("addFav") && !dup)) {
            arr.add(0, word);
        }
        return arr;
    }

    public static void clearAllHistory() {
        AppKeeper.settingManager.writePref("hist", "");
    }

    public static ArrayList<String> getHistory() {
        String hist = AppKeeper.settingManager.getPrefString("hist", "");
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(hist.split(",")));
        // An empty stored string splits into one empty element, which is no entry.
        arr.remove("");
        return arr;
    }

    public static ArrayList<String> getFavourite() {
        String fav = AppKeeper.settingManager.getPrefString("fav", "");
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(fav.split(",")));
        // An empty stored string splits into one empty element, which is no entry.
        arr.remove("");
        return arr;
    }

    //save favourite
    public static void addFav(String word) {
        String favStr = AppKeeper.settingManager.getPrefString("fav", "");
        ArrayList<String> arr  = new ArrayList<>(Arrays.asList(favStr.split(",")));
        arr = ifDuplicate("addFav", arr, word);
        favStr = TextUtils.join(",", arr);
        AppKeeper.settingManager.writePref("fav", favStr);
    }

    /**
     * Replaces the whole stored favourites list with the given one, so the caller passes the list
     * that should remain after deletion.
     */
    public static void deleteFav(List<String> arr) {
        String newStr = TextUtils.join(",", arr);
        AppKeeper.settingManager.writePref("fav", newStr);
    }

    public static void addHist(String word) {
        // The word "T" is never recorded in history.
        if (!word.equals("T")) {
            String histStr = AppKeeper.settingManager.getPrefString("hist", "");
            ArrayList<String> arr  = new ArrayList<>(Arrays.asList(histStr.split(",")));
            arr = ifDuplicate("addHist", arr, word);
            // `ifDuplicate` adds at most one word, so removing index 100 trims the list back to
            // 100 entries, dropping the oldest.
            if (arr.size() > 100) {
                arr.remove(100);
            }
            histStr = TextUtils.join(",", arr);
            AppKeeper.settingManager.writePref("hist", histStr);
        }
    }
}
