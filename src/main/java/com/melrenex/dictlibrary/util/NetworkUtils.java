/*
 * Checks whether the device has a connection, and shows the short toast telling the user one is
 * needed.
 */
package com.melrenex.dictlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melrenex.dictlibrary.R;

public class NetworkUtils {

    public static boolean isOnline(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network means offline, and so does a network that exists but is not yet
        // connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static void internetRequired(Context ctx) {
        Toast.makeText(ctx, ctx.getResources().getString(R.string.internetRequired), Toast.LENGTH_SHORT).show();
    }
}
