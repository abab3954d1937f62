/*
 * Runnable that sets the service's queue position to its current value and then calls playNext if
 * pendingNext is set. Both calls share one try block, so an error skips playNext and is only
 * logged.
 */
package com.dravador.music;

import android.util.Log;

final class TagEditorTask implements Runnable
{
	TagEditorTask(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void run()
	{
		try
		{
			Controler.service.setQueuePosition(Controler.service.getQueuePosition());
			if(Controler.pendingNext)
				Controler.playNext();
		}
		catch(Throwable e)
		{
			Log.e(getClass().getName(), "MUSIC_TAGEDITOR", e);
		}
	}
	
	private MediaPlaybackActivity Controler;
}
