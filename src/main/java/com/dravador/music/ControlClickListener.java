/*
 * Click listener that restarts the activity's hide timer and shows the playback controls, so a tap
 * keeps them on screen.
 */
package com.dravador.music;

import android.view.View;

final class ControlClickListener implements View.OnClickListener
{
	ControlClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pBtn)
	{
		Controler.resetHideTimer();
		Controler.showControls();
	}
	
	private MediaPlaybackActivity Controler;
}
