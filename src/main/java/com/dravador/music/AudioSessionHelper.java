/*
 * Reads a player's audio session id, catching every Throwable, errors included, so any failure
 * yields 0.
 */
package com.dravador.music;

import android.media.MediaPlayer;

final class AudioSessionHelper {
	/**
	 * The audio session of a player, or 0 when it has none to give.
	 */
	static int getAudioSessionId(MediaPlayer player) {
		try {
			return player.getAudioSessionId();
		} catch (Throwable e) {
			return 0;
		}
	}
}
