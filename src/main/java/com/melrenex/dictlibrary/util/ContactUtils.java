/*
 * Shows a dialog with the contact title and text from string resources, and an OK button that only
 * closes it.
 */
package com.melrenex.dictlibrary.util;

import android.app.AlertDialog;
import android.content.Context;

import com.melrenex.dictlibrary.R;

public class ContactUtils {

    /** Tells the user how to reach the makers. */
    public static void contact(Context ctx) {
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getResources().getString(R.string.contactTitle))
                .setMessage(ctx.getResources().getString(R.string.contactContent))
                .setPositiveButton(ctx.getResources().getString(R.string.ok), null)
                .show();
    }
}
