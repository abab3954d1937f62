/*
 * Click handler that resets the playback screen's hide timer and then opens the music browser from
 * that activity.
 */
package com.dravador.music;

import android.view.View;

final class BrowseClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	BrowseClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override 
    public final void onClick(View v) {
    	// Records the user action before leaving for the music browser.
    	activity.resetHideTimer();
    	MusicActions.openMusicBrowser(activity);
    }
}
