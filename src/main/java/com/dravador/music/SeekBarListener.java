/*
 * Turns seek bar moves into service seeks. Progress runs 0 to 1000 and is scaled to milliseconds
 * of the track. Seeks are limited to one per 250 ms. While a finger tracks the bar,
 * positionOverride holds the seeked position; it returns to -1 when tracking stops.
 */
package com.dravador.music;

import android.os.SystemClock;
import android.util.Log;
import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MediaPlaybackActivity activity;
	
	SeekBarListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        activity.resetHideTimer();
        // Zeroing the last seek time lets the first move after touch-down seek at once.
        activity.lastSeekEventTime = 0;
        activity.fromTouch = true;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Ignores progress set by code and moves made while the service is null.
        if (!fromuser || (activity.service == null)) { return; }
        long now = SystemClock.elapsedRealtime();
        if (now - activity.lastSeekEventTime > 250) {
            activity.lastSeekEventTime = now;
            // Example: a 240000 ms track at progress 250 seeks to 240000 * 250 / 1000 = 60000 ms.
            activity.positionOverride = activity.duration * progress / 1000;
            try{
            	activity.service.seek(activity.positionOverride);
            }catch (Throwable e) {
            	Log.e(getClass().getName(), "onProgressChanged", e);
            }
            // not tracking a touch, so refresh right away
            if (!activity.fromTouch) { activity.refreshProgress(); activity.positionOverride = -1; }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
    	activity.positionOverride = -1;
    	activity.fromTouch = false;
    }
}
