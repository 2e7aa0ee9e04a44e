/*
 * Keeps the app's settings in a private SharedPreferences file and runs the launch-time
 * bookkeeping. setPref is meant to run on each launch: the stored launch counter picks between
 * seeding defaults on the first launch and, on later launches, reinstalling the database when the
 * configured version changed, restoring Var.simplifiedCh and bumping the counter. Both branches
 * then strip "T" entries from the stored history and favourites lists. After setPref,
 * setChineseLanguageOnFirstLaunch can post a script-choice dialog, whose answer is saved here and
 * mirrored into Var.simplifiedCh. The remaining methods are typed read/write helpers over the same
 * store.
 */
package com.melrenex.dictlibrary.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingManager {

    private String LOG_TAG = SettingManager.class.getSimpleName();

    private Context thisCtx;
    /**
     * Exposed to callers; there is a single editor, so a put made through it anywhere is only
     * written out by the next commit(), which may come from any method here.
     */
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;

    public SettingManager(Context ctx){
        thisCtx = ctx;

        // Every instance opens the same "MyPref" file, so separate SettingManager objects read and
        // write one shared store.
        settings = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void setPref(Context ctx){
        int launchCounter = settings.getInt("noOfLaunch", 0);

        // The counter is 0 only when "noOfLaunch" was never stored, which is what marks a first
        // launch.
        if(launchCounter == 0){
            LogUtils.log(LOG_TAG, "firstLaunch");

            // Saves the device locale's string form, e.g. "en_US", as it was on first launch.
            editor.putString("originalLocale", ctx.getResources().getConfiguration().locale.toString());
            // Recording the configured database version lets a later launch compare it and detect
            // a change.
            editor.putString("dbVersion", AppKeeper.configManager.getString("db.version"));
            editor.putInt("noOfLaunch", 1); //first launch
            editor.putInt("noOfSearch", 0); //first launch
            editor.putBoolean("rated", false);
            editor.putBoolean("notRate", false);
            editor.putBoolean("showAds", true);
            editor.commit();

            if(AppKeeper.configManager.getBoolean("app.setting.trasimchinese")) {
                setAutoChineseLanguage(ctx);
            }
        }else{
            LogUtils.log(LOG_TAG, "not firstLaunch");

            // A missing value reads as "", so any configured version that is not exactly the
            // stored string triggers installDb.
            String prevDbVersion = settings.getString("dbVersion", "");
            if(!prevDbVersion.equals(AppKeeper.configManager.getString("db.version"))){
                AppKeeper.myDatabaseManager.installDb(ctx);
            }

            if(AppKeeper.configManager.getBoolean("app.setting.trasimchinese")) {
                // An absent "simplifiedCh" key defaults to true, so simplified script is used
                // until a choice has been stored.
                if (settings.getBoolean("simplifiedCh", true) == false) {
                    Var.simplifiedCh = false;
                } else {
                    Var.simplifiedCh = true;
                }
            }

            // For example, a stored 3 becomes 4; writePref commits at once.
            writePref("noOfLaunch", launchCounter + 1);
        }

        // Runs after both branches, so the list cleanup happens on every launch when its config
        // flags are on.
        fixHist();
        fixFav();
    }

    public void setChineseLanguageOnFirstLaunch(Context ctx){
        int launchCounter = settings.getInt("noOfLaunch", 0);
        // setPref sets the counter to 1 on the first launch and above 1 after that, so when it
        // runs first this prompt appears on the first launch only.
        if(launchCounter <= 1 && AppKeeper.configManager.getBoolean("app.setting.trasimchinese")) promptChineseLanguageSetting(ctx);
    }

    public void setAutoChineseLanguage(Context ctx) {
        String currentRegion = ctx.getResources().getConfiguration().locale.getCountry();

        // The country is compared in lower case, so a zh_TW or zh_HK locale selects traditional
        // script, while zh_CN, en_US or an empty country selects simplified.
        if(currentRegion.toLowerCase().equals("tw")||currentRegion.toLowerCase().equals("hk")) {
            editor.putBoolean("simplifiedCh", false);
            Var.simplifiedCh = false;
        } else {
            editor.putBoolean("simplifiedCh", true);
            Var.simplifiedCh = true;
        }
        editor.commit();
    }

    public void promptChineseLanguageSetting(final Context ctx){
        // The dialog is built on the main thread 2000 ms later, so ctx must still be able to show
        // a dialog at that time.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable(){
            public void run(){
                setChineseLanguage(ctx);
            }
        }, 2000);
    }

    public void setChineseLanguage(final Context ctx){
        CharSequence[] choices = {
                ctx.getResources().getString(R.string.auto),
                ctx.getResources().getString(R.string.simplified),
                ctx.getResources().getString(R.string.traditional)
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getResources().getString(R.string.chineseLanguageTitle));
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indices follow the order of the choices array: 0 auto-detect by region, 1
                // simplified, 2 traditional.
                if(which == 0){
                    setAutoChineseLanguage(ctx);
                } else if(which == 1){
                    editor.putBoolean("simplifiedCh", true);
                    editor.commit();
                    Var.simplifiedCh = true;
                } else if(which == 2){
                    editor.putBoolean("simplifiedCh", false);
                    editor.commit();
                    Var.simplifiedCh = false;
                }

            }
        });

        builder.show();
    }

    public void addNumOfSearch(){
        // Reads and writes the same key, so a stored 5 becomes 6; a missing key starts from 0.
        int numOfSearch = settings.getInt("onOfSearch", 0);

        writePref("onOfSearch", numOfSearch + 1);
    }



    /**
     * Does nothing unless the "app.fix.hist" config flag is set; otherwise it rewrites "hist" with
     * every entry equal to "T" removed.
     */
    private void fixHist(){
        if(!AppKeeper.configManager.getBoolean("app.fix.hist")) return;

        Log.d("fixHist", "In fixHist");
        String histStr = settings.getString("hist", "");
        Log.d("fixHist", "hist b4 = " + histStr);
        // Example: "a,T,b" splits to [a, T, b] and is joined back as "a,b"; an empty string splits
        // to [""] and stays "".
        List<String> list = new ArrayList<>(Arrays.asList(histStr.split(",")));
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals("T")) {
                list.remove(i);
                // Stepping back keeps the index on the element that shifted into place, so
                // consecutive entries such as "T,T,a" are both removed and give "a".
                i--;
            }
        }
        String finalStr = TextUtils.join(",", list);

        Log.d("fixHist", "hist after = " + finalStr);
        editor.putString("hist", finalStr);
        editor.commit();
    }

    private void fixFav(){
        // Same cleanup as fixHist, applied to the "fav" list under the "app.fix.fav" flag.
        if(!AppKeeper.configManager.getBoolean("app.fix.fav")) return;

        Log.d("fixFav", "In fixFav");
        String favStr = settings.getString("fav", "");
        Log.d("fixFav", "fav b4 = " + favStr);
        List<String> list = new ArrayList<>(Arrays.asList(favStr.split(",")));
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals("T")) {
                list.remove(i);
                i--;
            }
        }
        String finalStr = TextUtils.join(",", list);

        Log.d("fixFav", "fav after = " + finalStr);
        editor.putString("fav", finalStr);
        editor.commit();
    }


    /**
     * Each overload puts one value and commits synchronously, so the value is on disk when the
     * call returns.
     */
    public void writePref(String prefName, String pref){
        editor.putString(prefName, pref);
        editor.commit();
    }
    public void writePref(String prefName, Boolean pref){
        editor.putBoolean(prefName, pref);
        editor.commit();
    }
    public void writePref(String prefName, int pref){
        editor.putInt(prefName, pref);
        editor.commit();
    }
    /**
     * The getters return defaultVal when the key is absent; reading a key stored under another
     * type throws ClassCastException.
     */
    public String getPrefString (String itemName, String defaultVal){
        return settings.getString(itemName, defaultVal);
    }
    public int getPrefInt (String itemName, int defaultVal){
        return settings.getInt(itemName, defaultVal);
    }
    public Boolean getPrefBoolean (String itemName, Boolean defaultVal){
        return settings.getBoolean(itemName, defaultVal);
    }
}
