/*
 * Turns media-key broadcasts into commands started on MediaPlaybackService. Only the first
 * key-down of a press sends a command. The headset key also schedules message 1 on the shared
 * handler, and its key-up removes that message, so it fires only after a hold of LONG_PRESS_DELAY
 * ms. launchBlocked is static state that every key-up clears.
 */
package com.dravador.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Media keys: play/pause, next, previous and stop become service commands. Holding the headset
 * key opens the browser playing all music shuffled, once per press.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
	private static final int LONG_PRESS_DELAY = 1000;
	/** Set once a long press has opened the browser, until the key comes up. */
	static boolean launchBlocked;
	private static final Handler handler = new AutoShuffleHandler();

	/** The browser was opened for this press. */
	static void blockLaunch() {
		launchBlocked = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		final KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		String command = null;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				command = "togglepause";
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				command = "next";
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				command = "previous";
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				command = "stop";
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				command = "play";
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				command = "pause";
				break;
			default:
				// Other keys return before the broadcast is aborted, so other receivers still get
				// them.
				return;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			handler.removeMessages(1);
			launchBlocked = false;
		} else if (event.getRepeatCount() == 0) {
			context.startService(new Intent(context, MediaPlaybackService.class).putExtra("command", command));
			if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
				// The message carries the application context because that context outlives this
				// onReceive call. The pause toggle has already gone out, so a long press also
				// toggles playback.
				handler.sendMessageDelayed(handler.obtainMessage(1, context.getApplicationContext()), LONG_PRESS_DELAY);
			}
		}
		if (isOrderedBroadcast()) {
			// Stops lower-priority receivers of an ordered broadcast from acting on the same key.
			abortBroadcast();
		}
	}
}
