/*
 * Sleep-timer dialog built in code: a 1 to 180 minute picker seeded from the last saved choice (30
 * at first) and two check boxes. Start saves the minutes and sends the delay in ms; the neutral
 * button sends a delay of 0 to cancel. Both paths store the end time under sleep_at, broadcast a
 * command limited to this package, and relabel the timer button right away.
 */
package com.dravador.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

/**
 * The sleep timer: minutes until playback fades out and pauses, whether to let the playing song
 * end first and whether to close the app then. It sends the service the sleep command and keeps
 * the time it ends at, which the timer button shows.
 */
final class SleepTimerDialog {
	private static final String SLEEP_AT = "sleep_at";

	static void show(final Activity activity) {
		final LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		final NumberPicker minutes = new NumberPicker(activity);
		minutes.setMinValue(1);
		minutes.setMaxValue(180);
		minutes.setValue(AppSettings.getInt(activity, "sleep_minutes", 30));
		final CheckBox stopAfterCurrent = new CheckBox(activity);
		stopAfterCurrent.setText(R.string.sleep_stop_after_current);
		final CheckBox exitAfterStop = new CheckBox(activity);
		exitAfterStop.setText(R.string.sleep_exit_after_stop);
		view.addView(minutes);
		view.addView(stopAfterCurrent);
		view.addView(exitAfterStop);
		new AlertDialog.Builder(activity).setTitle(R.string.sleep_timer).setView(view)
				.setPositiveButton(R.string.sleep_start, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.edit(activity).putInt("sleep_minutes", minutes.getValue()).apply();
						// Minutes times 60000L gives the delay in ms as a long; 30 minutes becomes
						// 1,800,000.
						start(activity, minutes.getValue() * 60000L, stopAfterCurrent.isChecked(), exitAfterStop.isChecked());
					}
				})
				.setNeutralButton(R.string.sleep_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(activity, 0, false, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Sends the sleep command: in delay ms (0 cancels the timer).
	 */
	private static void start(Activity activity, long delay, boolean stopAfterCurrent, boolean exitAfterStop) {
		// An absolute end time is stored instead of the delay, so the time left can be worked out
		// at any later moment; 0 means no timer.
		AppSettings.edit(activity).putLong(SLEEP_AT, delay > 0 ? System.currentTimeMillis() + delay : 0).apply();
		final Intent intent = new Intent("com.dravador.music.musicservicecommand");
		intent.putExtra("command", "sleep");
		intent.putExtra("delay", delay);
		// Every sleep command asks for a fade, the cancelling one included.
		intent.putExtra("fade", true);
		intent.putExtra("stop_after_current", stopAfterCurrent);
		intent.putExtra("exit_after_stop", exitAfterStop);
		// Setting the package limits delivery to this app.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		refresh(activity);
	}

	/**
	 * Shows the time left on the screen's timer button, or its name when no timer runs.
	 */
	static void refresh(Activity activity) {
		final TextView button = (TextView) activity.findViewById(R.id.btn_show_sleep_timer);
		// Screens without the timer button are left alone.
		if (button == null) {
			return;
		}
		final long left = activity.getSharedPreferences(activity.getPackageName(), 0).getLong(SLEEP_AT, 0)
				- System.currentTimeMillis();
		// Seconds are rounded up, so 1,500 ms left shows as 2 s and the label never reads zero
		// while time remains; a past or cleared end time shows the plain name.
		button.setText(left > 0 ? AppSettings.formatDuration(activity, (left + 999) / 1000)
				: activity.getString(R.string.sleep_timer));
	}
}
