/*
 * Single click listener for the playback screen's extra buttons. It dispatches on the view id to
 * the sleep timer, search, launching another app, the event, ads-remover and market-search
 * actions, and it shows or hides the volume popup.
 */
package com.dravador.music;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravador.xingplayer.am1.R;

final class MediaPlaybackButtonListener implements View.OnClickListener
{
	MediaPlaybackButtonListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onClick(View pBtn)
	{
		switch(pBtn.getId())
		{
		case R.id.btn_show_sleep_timer:
			Controler.showSleepTimer();
			break;
		case R.id.btn_search_music:
			Controler.onSearchRequested();
			break;
		case R.id.btn_epath:
			Intent intent;
			try
			{
				// Starts the installed package when the package manager has a launch intent for
				// it, and otherwise opens that package's market details page.
				intent = Controler.getPackageManager()
						.getLaunchIntentForPackage("com.dravador.game.epath1");
				if(intent == null)
				{
					Uri uri = Uri.parse("market://details?id=com.dravador.game.epath1");
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
				Controler.startActivity(intent);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.btn_event1:
			MediaPlaybackActivity.showEvent();
			break;
		case R.id.btn_ads_remover:
			MusicActions.showAdsRemoverDialog(Controler);
			break;
		case R.id.btn_karaoke:
			MusicActions.openMarketSearch(Controler);
			break;
		case R.id.btn_volume_popup:
			final VolumePopupController volctrl = Controler.volumePopup;
			if(volctrl.isShowing())
				volctrl.hide();
			else
				volctrl.show();
			break;
		}
	}
	
	private MediaPlaybackActivity Controler;
}
