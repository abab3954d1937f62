/*
 * Links the playback activity to the media service. On connect it stores the stub, hands it to the
 * lyrics view and volume popup, and then either sets up the full playback screen or closes the
 * activity. On disconnect it clears the service from the activity and the lyrics view.
 */
package com.dravador.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.dravador.shared.HandlerRegistry;

final class MediaServiceConnection implements ServiceConnection
{
	MediaServiceConnection(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}

	public final void onServiceConnected(ComponentName pName, IBinder pService)
	{
		Controler.service = MediaPlaybackServiceStub.asInterface(pService);
		Controler.onServiceBound();
		Controler.lyricsView.setService(Controler.service);
		Controler.volumePopup.bind(Controler, Controler.service);
		try
		{
			// The screen is set up only when the service has an audio id of 0 or more, is playing,
			// or has a path. Otherwise, or if any call throws, control reaches the fallback below.
			if(Controler.service.getAudioId() >= 0
					|| Controler.service.isPlaying()
					|| Controler.service.getPath() != null)
			{
				Controler.controlsLayout.setVisibility(View.VISIBLE);
				Controler.infoLayout.setVisibility(View.VISIBLE);
				Controler.initButtons();
				Controler.initTrackInfo();
				Controler.updatePlayState();
				HandlerRegistry.getInstance().register(Controler, Controler.handler);
				Controler.loadLyrics();
				MusicActions.getSongsInFolder(Controler, Controler.songList, Controler.service.isPlaying());
				Controler.resetHideTimer();
				// Returning here skips the fallback.
				return;
			}
		}
		catch(Throwable e)
		{
			Log.e(getClass().getName(), "onServiceConnected", e);
		}
		// nothing to play: fall back to the browser and close
		if(Controler.getIntent().getData() == null)
		{
			MusicActions.openMusicBrowser(Controler);
		}
		if(!Controler.isFinishing())
			Controler.finish();
	}

	public final void onServiceDisconnected(ComponentName pName)
	{
		Controler.service = null;
		Controler.lyricsView.setService(null);
	}
	
	private MediaPlaybackActivity Controler;
}
