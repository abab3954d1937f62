/*
 * Click listener for the playback screen that ignores the clicked view and always acts on the
 * activity given at construction.
 */
package com.dravador.music;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	RefreshClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override 
    public final void onClick(View v) {
    	// Records the user action first, then redraws the whole view.
    	activity.resetHideTimer();
    	activity.refreshView();
    }
}
