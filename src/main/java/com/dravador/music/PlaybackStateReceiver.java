/*
 * Receiver for the playback activity. Track-change and play-state broadcasts refresh the on-screen
 * info, battery changes feed the keep-screen-on setting, and screen-off applies the lock screen.
 */
package com.dravador.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class PlaybackStateReceiver extends BroadcastReceiver
{
	PlaybackStateReceiver(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onReceive(Context pContext, Intent pIntent)
	{
		String cmd = pIntent.getAction();
		if(cmd.equals("com.dravador.music.metachanged"))
		{
			Controler.updateTrackInfo();
			Controler.updatePlayState();
			// queueNextRefresh(1) restarts the refresh cycle right after the track info changes.
			Controler.queueNextRefresh(1);
		}
		else if(cmd.equals("com.dravador.music.playstatechanged"))
		{
			Controler.updatePlayState();
		}
		else if(cmd.equals(Intent.ACTION_BATTERY_CHANGED))
		{
			// The status falls back to BATTERY_STATUS_UNKNOWN when the extra is missing.
			int status = pIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			MusicActions.applyKeepScreenOn(Controler, status);
		}
		else if(cmd.equals(Intent.ACTION_SCREEN_OFF))
		{
			Controler.applyLockScreen();
		}
	}
	
	private MediaPlaybackActivity Controler;
}
