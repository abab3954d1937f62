package com.dravador.music;

import android.view.View;

final class ClickListener implements View.OnClickListener
{
	ClickListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pView)
	{
		Controler.togglePlayPause();
	}
	
	private MediaPlaybackActivity Controler;
}
