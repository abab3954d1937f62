/*
 * Runnable posted after a left gesture that makes the activity's left button visible again through
 * the listener's Controler.
 */
package com.dravador.music;

import android.view.View;

final class ShowLeftButtonTask implements Runnable
{
	ShowLeftButtonTask(GestureListener pListener)
	{
		Listener = pListener;
	}
	
	public final void run()
	{
		Listener.Controler.leftButton.setVisibility(View.VISIBLE);
	}
	
	GestureListener Listener;
}
