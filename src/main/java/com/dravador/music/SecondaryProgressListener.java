/*
 * Progress callback that forwards each change to updateProgress, swapping the argument order to
 * put progress before position.
 */
package com.dravador.music;

final class SecondaryProgressListener implements ProgressCallback
{
	SecondaryProgressListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}

	public final void onProgressChanged(long pPosition, int pProgress)
	{
		Controler.updateProgress(pProgress, pPosition);
	}
	
	private MediaPlaybackActivity Controler;
}
