/*
 * Click listener that toggles shuffle. Unlike the next button, it does not restart the hide timer.
 */
package com.dravador.music;

import android.view.View;

final class ShuffleClickListener implements View.OnClickListener
{
	ShuffleClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pBtn)
	{
		Controler.toggleShuffle();
	}
	
	private MediaPlaybackActivity Controler;
}
