/*
 * Shows the acknowledgement layout with the action bar hidden, and closes when its back button is
 * pressed.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;

/**
 * The acknowledgement screen.
 */
public class Ack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ack);
        // Restores AppKeeper's managers when the process was restarted straight into this screen.
        AppKeeper.checkManager(this);
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
        findViewById(R.id.abtn_back).setOnClickListener(v -> finish());
    }
}
