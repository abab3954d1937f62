/*
 * Refreshes the sleep timer display, then sets the play/pause button to the pause image while the
 * service is playing. It shows the play image when the service is null or not playing. Any
 * exception is logged, so a failure here does not crash the calling thread.
 */
package com.dravador.music;

import android.util.Log;

import com.dravador.xingplayer.am1.R;

final class PlayButtonUpdater implements Runnable {
	final MediaPlaybackActivity activity;
	
	PlayButtonUpdater(MediaPlaybackActivity a) { activity = a; }
    @Override
    public final void run() {
        try {
        	SleepTimerDialog.refresh(activity);
	        if (activity.service != null && activity.service.isPlaying()) {
	        	activity.playPauseButton.setBackgroundResource(R.drawable.mp_pause_selector);
	        } else {
	        	activity.playPauseButton.setBackgroundResource(R.drawable.mp_play_selector);
	        }
        } catch (Throwable e) {
        	Log.e(getClass().getName(), "setPlayButtonImage", e);
        }
    }
}
