/*
 * Click listener that forwards every click to the playback activity's togglePlayPause, whatever
 * view was clicked.
 */
package com.dravador.music;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener
{
	PlayPauseClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pView)
	{
		Controler.togglePlayPause();
	}
	
	private MediaPlaybackActivity Controler;
}
