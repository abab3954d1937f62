package com.dravador.music;

import android.view.View;

final class StopAndRefreshClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	StopAndRefreshClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override 
    public final void onClick(View v) {
    	// Records the user action first, then redraws the whole view.
    	activity.resetHideTimer();
    	activity.refreshView();
    }
}
