/*
 * Receives broadcast commands for the playback service, matched by the intent action or by a
 * "command" string extra. A close action pauses playback and leaves the foreground. Otherwise the
 * branches are tested in order and only the first match runs, covering next, previous, toggle,
 * headset plug, screen off, pause, play, stop, sleep and widget updates. Pause, stop and
 * toggle-to-pause also call goIdle.
 */
package com.dravador.music;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ServiceCommandReceiver extends BroadcastReceiver {
	final MediaPlaybackService service;
	
	ServiceCommandReceiver(MediaPlaybackService service) { this.service = service; }
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // cmd may be null; each test puts the constant first, so a missing extra never throws.
        String cmd = intent.getStringExtra("command");
        AppSettings.log("mIntentReceiver.onReceive " + action + " / " + cmd);
        // Close is tested first, so a close action ignores any command extra.
        if ("com.dravador.music.musicservicecommand.close".equals(action)) {
            service.pause();
            service.stopForeground(true);
        } else {
	        // Either the "next" extra or the matching action leads to this branch.
	        if ("next".equals(cmd) || "com.dravador.music.musicservicecommand.next".equals(action)) {
	            service.next(true);
	        } else if ("previous".equals(cmd) || "com.dravador.music.musicservicecommand.previous".equals(action)) {
	            service.prev();
	        } else if ("togglepause".equals(cmd) || "com.dravador.music.musicservicecommand.togglepause".equals(action)) {
	        	if (service.isPlaying()) {
	                service.pause();
	                MediaPlaybackService.goIdle(service);
	            } else {
	                service.play();
	            }
	        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
	            // Resumes only when nothing is playing, the headset was plugged in (state 1) and
	            // the "play_headset_plugged" setting, off by default, is enabled; unplug events do
	            // nothing here.
	            if (!service.isPlaying() && intent.getIntExtra("state", 0) == 1 && AppSettings.getBoolean(context, "play_headset_plugged", false)) {
	                Log.d("MediaPlaybackService", "Headset connected, resuming playback");
	                service.play();
	            }
	        } else if (Intent.ACTION_SCREEN_OFF.equals(action)){
	        	// Screen-off only saves the service state.
	        	MediaPlaybackService.saveState(service);
	        } else if ("pause".equals(cmd) || "com.dravador.music.musicservicecommand.pause".equals(action)) {
	        	service.pause();
	            MediaPlaybackService.goIdle(service);
	        } else if ("play".equals(cmd)) {
	        	// Play responds only to the extra; no action string is tested for it.
	        	service.play();
	        } else if ("stop".equals(cmd)) { 
	        	// Stop is a pause, then idle, then a rewind to position 0.
	        	service.pause(); 
	        	MediaPlaybackService.goIdle(service);
	        	service.seek(0);
	        } else if ("sleep".equals(cmd)) {
	        	MediaPlaybackService.handleSleep(service, intent);
	        } else if ("appwidgetupdate".equals(cmd)) {
	            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
	            // Passes the widget ids from the extra on to the widget provider.
	            service.widgetProvider.performUpdate(service, appWidgetIds);
	        }
        }
    }
}
