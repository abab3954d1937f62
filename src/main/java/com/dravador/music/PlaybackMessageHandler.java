/*
 * Runs on the playback activity's handler and dispatches on the message's what code to the
 * activity and its lyrics views. Besides finish, refresh, album art, tag-edit, search-spinner and
 * error messages, it loads three kinds of decoded lyrics. Each kind is applied only when the
 * entry's getTime() equals the service's current audio id. It switches to requestedMode when
 * loading succeeded and deletes the lyric file when it did not.
 */
package com.dravador.music;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dravador.xingplayer.am1.R;

import java.io.File;

final class PlaybackMessageHandler extends Handler
{
	PlaybackMessageHandler(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void handleMessage(Message pMsg)
	{
		switch(pMsg.what)
		{
		case 94:
			Controler.finish();
			break;
		case 31:
			// refreshNow's result is passed to queueNextRefresh, so each refresh message schedules
			// the next one.
			long time = Controler.refreshNow();
			Controler.queueNextRefresh(time);
			break;
		case 34:
			// The message object must be a Bitmap or null.
			Controler.lyricsView.setAlbumArt((Bitmap)pMsg.obj);
			break;
		case 36: // ASS lyrics decoded
			try
			{
				boolean exceeded = false;
				// exceeded is set only when the license check fails and the hide_full_page_ads2
				// setting is true. In that case the ASS file is neither loaded nor deleted.
				if(!MusicActions.verifyLicense(Controler.getApplicationContext()) && 
					AppSettings.getBoolean(Controler.getApplicationContext(), "hide_full_page_ads2", false))
					exceeded = true;
				LrcInfo lrcinfo = (LrcInfo)pMsg.obj;
				// A result whose getTime() differs from the current audio id is ignored entirely,
				// including its file.
				if(lrcinfo != null && lrcinfo.getTime() == Controler.service.getAudioId())
				{
					if(!exceeded)
					{
						Controler.lyricsView.loadAss(lrcinfo.getPath());
						if(Controler.lyricsView.hasTrack())
						{
							if(Controler.requestedMode != Controler.currentMode)
								Controler.applyMode(Controler.requestedMode);
						}
						// When loading produced no track, the file at the entry's path is deleted.
						if(!Controler.lyricsView.hasTrack())
						{
							final File file = new File(lrcinfo.getPath());
							file.delete();
						}
					}
				}
			}
			catch(Throwable e)
			{
				Log.e(getClass().getName(), "handleMessage.LYRICS_ASS_DECODED", e);
			}
			break;
		case 37: // LRC lyrics decoded
			try
			{
				LrcInfo lrcinfo = (LrcInfo)pMsg.obj;
				if(lrcinfo != null && lrcinfo.getTime() == Controler.service.getAudioId())
				{
					Controler.lrcLyricsView.loadFile(lrcinfo.getPath());
					if(Controler.lrcLyricsView.isLoaded())
					{
						if(Controler.requestedMode != Controler.currentMode)
							Controler.applyMode(Controler.requestedMode);
					}
					if(!Controler.lrcLyricsView.isLoaded())
					{
						final File file = new File(lrcinfo.getPath());
						file.delete();
					}
				}
			}
			catch(Throwable e)
			{
				Log.e(getClass().getName(), "handleMessage.LYRICS_LRC_DECODED", e);
			}
			break;
		case 38: // text lyrics decoded
			try
			{
				LrcInfo lrcinfo = (LrcInfo)pMsg.obj;
				if(lrcinfo != null && lrcinfo.getTime() == Controler.service.getAudioId())
				{
					String text = lrcinfo.getText();
					// Inline text on the entry is used first. The file at its path is read only
					// when that text is null or empty.
					if(!TextUtils.isEmpty(text))
						Controler.textLyricsView.loadText(text);
					else
						Controler.textLyricsView.loadFile(lrcinfo.getPath());
					if(Controler.textLyricsView.isLoaded())
					{
						if(Controler.requestedMode != Controler.currentMode)
							Controler.applyMode(Controler.requestedMode);
					}
					if(!Controler.textLyricsView.isLoaded())
					{
						final File file = new File(lrcinfo.getPath());
						file.delete();
					}
				}
			}
			catch(Throwable e)
			{
				Log.e(getClass().getName(), "handleMessage.LYRICS_TXT_DECODED", e);
			}
			break;
		case 39:
			Controler.onTagEdited();
			break;
		case 54:
			final String title = (String)pMsg.obj;
			// Tries the automatic downloader first, and shows the search spinner for the title
			// only when start returns false.
			if(!LyricsAutoDownloader.start(Controler, Controler.handler))
				MusicActions.showSearchSpinner(Controler, Controler.handler, title);
			break;
		case 55:
			LyricsAutoDownloader.cancel();
			Controler.onAutoDownloadStopped();
			break;
		case 52:
			final String keyword = (String)pMsg.obj;
			MusicActions.showSearchSpinner(Controler, Controler.handler, keyword);
			break;
		case 53:
			MusicActions.hideSearchSpinner(Controler);
			break;
		case 32:
			// setCancelable(false) means the back key cannot dismiss the dialog. Its only button
			// finishes the activity through ErrorDialogListener.
			new AlertDialog.Builder(Controler).setTitle(R.string.service_start_error_title).setMessage(R.string.service_start_error_msg).setPositiveButton(R.string.service_start_error_button, new ErrorDialogListener(this)).setCancelable(false).show();
			break;
		}
	}
	
	MediaPlaybackActivity Controler;
}
