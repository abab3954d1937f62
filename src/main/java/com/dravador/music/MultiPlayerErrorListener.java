package com.dravador.music;

import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

final class MultiPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final MultiPlayer mp;
	
	MultiPlayerErrorListener(MultiPlayer mp) { this.mp = mp; }
	@Override 
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		        // After a server death the old player is unusable. A fresh one replaces it, and
		        // recovery runs 2 s later.
		        this.mp.prepared = false;
		        this.mp.player.release();
		        this.mp.player = new MediaPlayer();
		        this.mp.player.setWakeMode(this.mp.service, PowerManager.PARTIAL_WAKE_LOCK);
		        this.mp.handler.sendMessageDelayed(this.mp.handler.obtainMessage(3), 2000);
		        return true;
		    default:
		        Log.d("MultiPlayer", "Error: " + what + "," + extra);
		        break;
		}
		// Returning false makes MediaPlayer also call the completion listener.
		return false;
	}
}
