/*
 * Handler that reloads the albums through the adapter's query handler on any message. It does
 * nothing while the browser activity has no adapter.
 */
package com.dravador.music;

import android.os.Handler;
import android.os.Message;

final class AlbumMessageHandler extends Handler
{
	AlbumMessageHandler(AlbumBrowserActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void handleMessage(Message pMsg)
	{
		if(Controler.adapter != null)
			Controler.loadAlbums(Controler.adapter.getQueryHandler(), null);
	}
	
	private AlbumBrowserActivity Controler;
}
