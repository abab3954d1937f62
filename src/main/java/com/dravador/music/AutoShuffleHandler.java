/*
 * Handler that, on message 1, starts the music browser in a new task with an autoshuffle extra and
 * clears any activities above it.
 */
package com.dravador.music;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AutoShuffleHandler extends Handler
{
	public final void handleMessage(Message pMsg)
	{
		switch(pMsg.what)
		{
			case 1:
				// Checking launchBlocked first and calling blockLaunch after the launch keeps
				// repeated messages from opening the browser more than once.
				if(!MediaButtonIntentReceiver.launchBlocked)
				{
					// The message object must be a Context, or the cast throws.
					Context context = (Context)pMsg.obj;
					Intent intent = new Intent();
					intent.putExtra("autoshuffle", "true");
					intent.setClass(context, MusicBrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					MediaButtonIntentReceiver.blockLaunch();
				}
				break;
		}
	}
}
