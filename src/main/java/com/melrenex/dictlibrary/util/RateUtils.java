/*
 * Shows a rating dialog that links to the app's store page. `promptRate` counts calls in a static
 * counter and asks `rateCalculator` whether this call qualifies, while `rate` shows the dialog
 * directly. Either way the dialog appears only while neither the "rated" nor the "notRate"
 * preference is set, and choosing rate now or no thanks sets one of them, so it will not appear
 * again.
 */
package com.melrenex.dictlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;

public class RateUtils {
    private static String LOG_TAG = RateUtils.class.getSimpleName();
    /**
     * The counter lives for the process and is never reset, so only the third call in a process
     * can qualify.
     */
    static int count = 0; //number of calls to promptRate

    public static void promptRate(final Context myContext){
        RateUtils.count ++;
        if(RateUtils.rateCalculator()){
            rateDialogue(myContext);
        }
    }

    public static void rate(final Context myContext){
        rateDialogue(myContext);
    }

    public static void rateDialogue(final Context myContext) {
        if(!AppKeeper.settingManager.getPrefBoolean("rated", false) && !AppKeeper.settingManager.getPrefBoolean("notRate", false)) {  //not rated && not set "not rate"
            final CharSequence[] items = { myContext.getResources().getString(R.string.rateNow),
                                           myContext.getResources().getString(R.string.noThanks),
                                           myContext.getResources().getString(R.string.later)};
            AlertDialog.Builder rateDialog = new AlertDialog.Builder(myContext);
            rateDialog.setTitle(myContext.getResources().getString(R.string.rateTitle) + "\n★★★★★");
            rateDialog.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    if (index == 0){ //rate now
                        final String appPackageName = myContext.getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // The market URI opens a store app. If none can handle it, the web URL
                            // is tried instead.
                            myContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            myContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // "rated" is written after the launch attempt. Choosing "later" writes
                        // nothing, so the dialog can show again.
                        AppKeeper.settingManager.writePref("rated", true);
                    }
                    else if (index == 1){ //not rate
                        AppKeeper.settingManager.writePref("notRate", true);
                    }
                }
            });
            rateDialog.show();
        }
    }

    public static Boolean rateCalculator(){
        int launch = AppKeeper.settingManager.getPrefInt("noOfLaunch", 0);
        LogUtils.log(LOG_TAG, "noOfLaunch=" + launch + ",count=" + count);
        // The launch count must be 2, 7 or a multiple of 12. Because 0 % 12 is 0, a missing
        // "noOfLaunch" value also qualifies, e.g. launch 24 with count 3 returns true.
        if((launch == 2 || launch == 7 || launch % 12 == 0) && count ==3){
            return true;
        }
        return false;
    }
}
