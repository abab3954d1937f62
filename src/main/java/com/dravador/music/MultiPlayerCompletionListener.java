package com.dravador.music;

import android.media.MediaPlayer;

final class MultiPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final MultiPlayer multiPlayer;
	
	MultiPlayerCompletionListener(MultiPlayer multiPlayer) { this.multiPlayer = multiPlayer; }
	@Override 
	public final void onCompletion(MediaPlayer mp) {
		// Acquire a temporary wakelock, since when we return from
		// this callback the MediaPlayer will release its wakelock
		// and allow the device to go to sleep.
		// This temporary wakelock is released when message 2
		// is processed, but just in case, put a timeout on it.
		this.multiPlayer.service.wakeLock.acquire(30000);
		// Both messages go to the same handler, so message 1 handles the track end before message
		// 2 releases the wake lock.
		this.multiPlayer.handler.sendEmptyMessage(1);
		this.multiPlayer.handler.sendEmptyMessage(2);
	}
}
