/*
 * Click listener that cycles the repeat mode, passing false to cycleRepeat where the gesture path
 * passes true.
 */
package com.dravador.music;

import android.view.View;

final class RepeatClickListener implements View.OnClickListener
{
	RepeatClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pBtn)
	{
		Controler.cycleRepeat(false);
	}
	
	private MediaPlaybackActivity Controler;
}
