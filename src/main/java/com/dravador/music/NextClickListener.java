/*
 * Click listener that restarts the activity's hide timer and then advances playback with playNext.
 */
package com.dravador.music;

import android.view.View;

final class NextClickListener implements View.OnClickListener
{
	NextClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pView)
	{
		Controler.resetHideTimer();
		Controler.playNext();
	}
	
	private MediaPlaybackActivity Controler;
}
