/*
 * When the media server dies, this listener drops the dead MediaPlayer, clears prepared, creates a
 * new player with the same wake mode, and asks the handler to retry with message 3 two seconds
 * later, reporting the error as handled. Other errors are only logged and return false, so
 * MediaPlayer goes on to call its completion listener. The new player has no listeners until the
 * next load attaches them.
 */
package com.dravador.music;

import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

final class MultiPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final MultiPlayer multiPlayer;
	
	MultiPlayerErrorListener(MultiPlayer multiPlayer) { this.multiPlayer = multiPlayer; }
	@Override 
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		        this.multiPlayer.prepared = false;
		        this.multiPlayer.player.release();
		        this.multiPlayer.player = new MediaPlayer();
		        this.multiPlayer.player.setWakeMode(this.multiPlayer.service, PowerManager.PARTIAL_WAKE_LOCK);
		        this.multiPlayer.handler.sendMessageDelayed(this.multiPlayer.handler.obtainMessage(3), 2000);
		        return true;
		    default:
		        Log.d("MultiPlayer", "Error: " + what + "," + extra);
		        break;
		}
		return false;
	}
}
