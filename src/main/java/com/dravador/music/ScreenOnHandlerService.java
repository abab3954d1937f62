/*
 * Started, non-bound service whose only work is a receiver registered for its whole lifetime. On
 * screen-on, the setting is read afresh each time. Every other broadcast the filter lets in is a
 * play-state change, and it sets playing from its boolean extra (false when absent). START_STICKY
 * asks the system to restart the service if its process is killed.
 */
package com.dravador.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Shows the now-playing screen over the lock screen when the screen turns on, as the
 * lock_screen_widget setting says: never (none), while music plays (lsw_playing) or always
 * (lsw_always). It follows the play state from the service's broadcasts.
 */
public class ScreenOnHandlerService extends Service {
	/**
	 * False until the first play-state broadcast arrives, so lsw_playing shows nothing before
	 * then.
	 */
	private boolean playing;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				final String mode = AppSettings.getString(context, "lock_screen_widget", "none");
				if ("lsw_always".equals(mode) || ("lsw_playing".equals(mode) && playing)) {
					// NEW_TASK is required because the activity is started from a service context.
					startActivity(new Intent(context, MediaPlaybackActivity.class).putExtra("lock_screen", true)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else {
				playing = intent.getBooleanExtra("playing", false);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.dravador.music.playstatechanged");
		registerReceiver(receiver, filter, RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
