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
		MediaPlaybackActivity.access$3500(Controler);
	}
	
	private MediaPlaybackActivity Controler;
}
