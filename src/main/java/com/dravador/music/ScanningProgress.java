/*
 * Spinner screen that polls the media scanner every 500 ms on the main thread until the scan
 * stops.
 */
package com.dravador.music;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

/**
 * Waits while the media scanner runs, then ends with RESULT_OK; leaving it earlier gives
 * RESULT_CANCELED.
 */
public class ScanningProgress extends Activity {
	private final Handler handler = new Handler();
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			if (AppSettings.isMediaScanning(ScanningProgress.this)) {
				handler.postDelayed(this, 500);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ProgressBar spinner = new ProgressBar(this);
		spinner.setIndeterminate(true);
		setContentView(spinner);
		// The first check is also 500 ms away, so the spinner shows for that long even when no
		// scan is running.
		handler.postDelayed(check, 500);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending check so it cannot set a result or finish after the activity is
		// destroyed.
		handler.removeCallbacks(check);
		super.onDestroy();
	}
}
