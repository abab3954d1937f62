/*
 * Runnable posted after a right gesture that makes the activity's right button visible again
 * through the listener's Controler.
 */
package com.dravador.music;

import android.view.View;

final class ShowRightButtonTask implements Runnable
{
	ShowRightButtonTask(GestureListener pListener)
	{
		Listener = pListener;
	}
	
	public final void run()
	{
		Listener.Controler.rightButton.setVisibility(View.VISIBLE);
	}
	
	GestureListener Listener;
}
