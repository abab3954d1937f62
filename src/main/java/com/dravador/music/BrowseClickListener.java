package com.dravador.music;

import android.view.View;

final class StopAndBrowseClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	StopAndBrowseClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override 
    public final void onClick(View v) {
    	// Records the user action before leaving for the music browser.
    	activity.resetHideTimer();
    	MusicActions.openMusicBrowser(activity);
    }
}
