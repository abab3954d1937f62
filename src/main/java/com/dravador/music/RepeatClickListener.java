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
		MediaPlaybackActivity.access$1300(Controler, false);
	}
	
	private MediaPlaybackActivity Controler;
}
