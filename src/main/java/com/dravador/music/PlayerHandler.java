/*
 * Message handler for the playback service that turns numbered messages into player actions: end
 * of track, wake-lock release, media-server death, audio-focus changes, and stepwise volume ramps
 * for ducking, unducking and a fading stop. The ramps reschedule themselves through
 * service.playerHandler with short delays and share the volume field as their running level.
 * Starting one ramp therefore removes the pending steps of the opposite ramp. Every path that
 * stops playback broadcasts playstatechanged and closes the whole app when exitAfterStop is set.
 */
package com.dravador.music;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PlayerHandler extends Handler {
	final MediaPlaybackService service;
	
	/** used to ramp up and ramp down the volume */
    float volume = -999;
	
    PlayerHandler(MediaPlaybackService service) { this.service = service; }
    
    @Override
    public final void handleMessage (Message msg) {
        // -999 marks volume as unread; the first message with a player copies its current volume.
        if (volume == -999 && service.player != null) { volume = service.player.getVolume(); }
        // Unknown message codes fall through with no effect.
        switch (msg.what) {
            case 1: // track ended
                // A pending stop-after-current wins over repeat and clears itself, so it fires
                // once.
                if (service.stopAfterCurrent) {
                    service.stopAfterCurrent = false;
                    service.pause();
                    MediaPlaybackService.notifyChange(service, "com.dravador.music.playstatechanged");
                    // The app exits only after the pause and the broadcast have been issued.
                    if (service.exitAfterStop) { MyApp.exit(); }
                } else if (service.repeatMode == 1) {
                    service.seek(0);
                    service.play();
                } else {
                    service.next(false);
                }
                break;
            case 2: // release wake lock
            	// Releases the temporary wake lock taken in MultiPlayerCompletionListener.
            	service.wakeLock.release();
                break;
            case 3: // media server died
                // Chooses by playbackRequested: a track that was asked to play is skipped with
                // next(true); otherwise the current track is reopened.
                if (service.playbackRequested) {
                    // if there is an error we try to recover
                    service.next(true);
                } else {
                    service.reopenCurrent();
                }
                break;
            case 4: // audio focus change
                switch (msg.arg1) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Permanent loss clears the flag so regaining focus will not resume;
                        // transient loss sets it only if playing.
                        service.pausedByFocusLoss = false;
                        service.pause(); break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (service.isPlaying()) { service.pausedByFocusLoss = true; }
                        service.pause(); break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    	// Ducking starts from the current volume; pending unduck steps are removed
                    	// so the two ramps do not fight.
                    	volume = service.player.getVolume();
                    	service.playerHandler.removeMessages(6);
                    	service.playerHandler.sendEmptyMessage(5);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
	                    // Resume only what a transient loss paused, starting from silence;
	                    // otherwise unduck.
	                    if (!service.isPlaying() && service.pausedByFocusLoss) {
                        	service.pausedByFocusLoss = false; volume = service.player.setVolume(0.0f, false); // start from silence
                        	service.play();
	                    } else {
	                    	// Dropping pending duck steps before unducking keeps a half-finished
	                    	// duck from pulling the volume back down.
	                    	service.playerHandler.removeMessages(5);
	                    	service.playerHandler.sendEmptyMessage(6);
	                    }
                        break;
                    default:
                        Log.e("MediaPlaybackService", "Unknown audio focus change code");
                }
                break;
            case 5: // duck
            	// Steps down 0.05 every 10 ms to a floor of 0.2, e.g. about 16 steps from 1.0.
            	volume -= .05f;
            	if (volume > .2f) {
            		service.playerHandler.sendEmptyMessageDelayed(5, 10);
                } else {
                    volume = .2f;
                }
            	// The volume the player reports back becomes the next step's starting point.
            	volume = service.player.setVolume(volume, false);
                break;
            case 6: // unduck
                // Steps up 0.01 every 10 ms to the saved volume, e.g. about 80 steps from 0.2 to
                // 1.0.
                volume += .01f;
                // The target is reread from loadSavedVolume on each step, so the ceiling follows
                // the saved level during the ramp.
                if (volume < service.player.loadSavedVolume()) {
                    service.playerHandler.sendEmptyMessageDelayed(6, 10);
                } else {
                    volume = service.player.loadSavedVolume();
                }
                volume = service.player.setVolume(volume, false);
            	break;
            case 7: // fade down, then pause
            	// Fades 0.03 every 200 ms; from 1.0 that takes 33 steps, about 6.4 s, before
            	// pausing.
            	volume -= .03f;
            	// Worked from 0.05: it drops to 0.02, no further step is scheduled, and the check
            	// below pauses at once.
            	if (volume >= .03f) { service.playerHandler.sendEmptyMessageDelayed(7, 200); }
                // setVolume clamps at 0, so the last step never goes negative.
                volume = service.player.setVolume(volume, false);
                // The same 0.03 threshold decides both the last reschedule and the pause, so they
                // fall on the same step.
                if (volume < .03f) {
                    service.pause();
                    MediaPlaybackService.notifyChange(service, "com.dravador.music.playstatechanged");
                    if (service.exitAfterStop) { MyApp.exit(); }
                }
                break;
            case 8: // pause now
			    // Pauses at once with no fade, ending the same way as a finished fade.
			    service.pause();
			    MediaPlaybackService.notifyChange(service, "com.dravador.music.playstatechanged");
			    if (service.exitAfterStop) { MyApp.exit(); }
            	break;
        }
    }
}
