/*
 * Runnable that finishes the playback activity when a handler or thread runs it.
 */
package com.dravador.music;

final class FinishActivityTask implements Runnable
{
	FinishActivityTask(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void run()
	{
		Controler.finish();
	}
	
	private MediaPlaybackActivity Controler;
}
