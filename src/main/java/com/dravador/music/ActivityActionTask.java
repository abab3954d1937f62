/*
 * Runnable that forwards to the playback activity's runDelayedAction whenever a handler or thread
 * runs it.
 */
package com.dravador.music;

final class ActivityActionTask implements Runnable
{
	ActivityActionTask(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void run()
	{
		Controler.runDelayedAction();
	}
	
	private MediaPlaybackActivity Controler;
}
