/*
 * Startup screen: it initialises the shared AppKeeper managers, the ads and the database. If the
 * database reports ready, it loads markings and counts down 3.5 seconds, then opens Search once
 * the ads manager calls back after its app-open ad step. When the database is not ready, no timer
 * starts and nothing here leaves this screen.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.manager.MarkingsManager;
import com.melrenex.dictlibrary.util.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Splash extends Activity {
	private static final String LOG_TAG = "Splash";
	private long secondsRemaining;
	private CountDownTimer timer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseCrashlytics.getInstance().log("splash onCreate:1");

		setContentView(R.layout.splash);

		// this will init all manager:
		AppKeeper.init(this);
		AppKeeper.adsManager.init();

		// core for database init
		AppKeeper.myDatabaseManager.initDatabase(Splash.this);

		// Remove title bar
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}

		FirebaseCrashlytics.getInstance().log("splash onCreate:2");

		// The timer that leads to Search is created only inside this branch.
		if (AppKeeper.myDatabaseManager.isDbReady()) {
			AppKeeper.myDatabaseManager.setRunInitDatabase(true);

			FirebaseCrashlytics.getInstance().log("splash onCreate:Search.db null=" + (AppKeeper.myDatabaseManager.getDb() == null));

			createTimer(3500);

			MarkingsManager.loadMarkings(this);
		}

		FirebaseCrashlytics.getInstance().log("splash onCreate:3");

	}

	private void createTimer(long milliseconds) {
		final TextView counterTextView = (TextView) findViewById(R.id.timer);

		timer = new CountDownTimer(milliseconds, 1000) {

			// Countdown is counting down in seconds
			// Displays a message when the countdown is done

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors, so adding one rounds up. A tick at 3499 ms shows 4, and
				// a tick at 2499 ms shows 3.
				secondsRemaining = millisUntilFinished / 1000 + 1;
				counterTextView.setText("App is done loading in: " + secondsRemaining);

			}

			@Override
			public void onFinish() {
				secondsRemaining = 0;
				counterTextView.setText("Done.");

				OnShowAppOpenAdCompleteListener listener = () -> {
					LogUtils.log(LOG_TAG, "onShowAppOpenAdComplete");

					startSearch();
				};

				// startSearch runs only when the ads manager invokes this listener.
				AppKeeper.adsManager.showAppOpenAdIfAvailable(listener);

			}
		}.start();
	}

	private void startSearch() {
		// Splash is not finished here, so it stays below Search on the back stack.
		Intent next = new Intent(this, Search.class);
		startActivity(next);
	}

	/** A countdown left running would open Search from this screen after it is gone. */
	@Override
	protected void onDestroy() {
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.log(LOG_TAG, "onResume");
	}
}
