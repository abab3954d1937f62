/*
 * Dialog button listener that closes the playback activity reached through the message handler's
 * Controler field, whatever button was pressed.
 */
package com.dravador.music;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener
{
	ErrorDialogListener(PlaybackMessageHandler pMessager)
	{
		Messager = pMessager;
	}
	
	public final void onClick(DialogInterface pDialog, int pArg)
	{
		Messager.Controler.finish();
	}
	
	private PlaybackMessageHandler Messager;
}
