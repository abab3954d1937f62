/*
 * Progress callback that forwards each change to showProgress, swapping the argument order to put
 * progress before position.
 */
package com.dravador.music;

final class PrimaryProgressListener implements ProgressCallback
{
	PrimaryProgressListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}

	public final void onProgressChanged(long pPosition, int pProgress)
	{
		Controler.showProgress(pProgress, pPosition);
	}
	
	private MediaPlaybackActivity Controler;
}
