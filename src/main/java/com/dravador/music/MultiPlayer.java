/*
 * Wraps one MediaPlayer for the playback service. load resets the player, prepares a file path or
 * content URI synchronously, attaches the completion and error listeners, and broadcasts the audio
 * session so effect apps can attach. The prepared flag records whether the current player holds a
 * loaded source; reset and failed loads clear it, and the error listener may replace the
 * MediaPlayer. Volume is kept between 0.0 and 1.0, saved as a whole percent in AppSettings, and
 * reapplied after each load. The handler given to setHandler receives the listeners' messages, so
 * it must be set before playback ends or fails.
 */
package com.dravador.music;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

final class MultiPlayer {
	final MediaPlaybackService service;
	/**
	 * Receives messages 1 and 2 from the completion listener and 3 from the error listener; it
	 * stays null until setHandler is called.
	 */
	Handler handler;
	MediaPlayer player;
	
	/**
     * Indicates the state of our MediaPlayer.
     */
    boolean prepared;
    /**
     * Restored from settings in the constructor and kept across loads, since load reapplies it
     * after prepare.
     */
    private float volume = 1.0f;
    
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
	
	public MultiPlayer(MediaPlaybackService service) {
    	this.service = service;
        player = new MediaPlayer();
        prepared = false;
        completionListener = new MultiPlayerCompletionListener(this);
        errorListener = new MultiPlayerErrorListener(this);
        player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        volume = loadSavedVolume();
    }
    
    /** take value from 0.0f .. 1.0f */
    public final float setVolume(float value, boolean save) {
        // Clamps out-of-range input, so 1.5 becomes 1.0 and -0.2 becomes 0.0; the clamped value is
        // what gets applied, saved and returned.
        if (value < 0.0f) { value = 0.0f; 
        } else if (value > 1.0f) {value = 1.0f; }
        this.volume = value;
        player.setVolume(this.volume, this.volume);
        if (save) {
            // The cast truncates to a whole percent: 0.567 is saved as 56, which loads back as
            // 0.56.
            final int volumePercent = (int)(this.volume * 100.0f);
        	AppSettings.putInt(service, "player_volume", volumePercent);
        }
        return this.volume;
    }
    
    /**
     * @param position milliseconds
     * @return seeked position in milliseconds
     */
    public final long seekTo(long position) {
        player.seekTo((int) position);
        // Returns the requested position as given, not a position read back from the player.
        return position;
    }

    public final void setHandler(Handler handler) { this.handler = handler; }
    
    /**
     * You CANNOT use this player anymore after calling release()
     */
    public final void release() { reset(); player.release(); }
        
    /**
     * Starts or resumes playback. If playback had previously been stopped,
     * playback will start from the beginning.
     */
    public final void start() { 
    	AppSettings.logException(new Exception("MultiPlayer.start called"));
    	player.start(); 
    }
    
    /**
     * Stops playback.
     */
    public final void reset() { player.reset(); prepared = false; }

    /**
     * Pauses playback. Call start() to resume.
     */
    public final void pause() { player.pause(); }

    /** if not prepared, return value is undefined */
    public final long getDuration() { return player.getDuration(); }
    
    /** if not prepared, return value is undefined */
    public final long getPosition() { return player.getCurrentPosition(); }
    
	public final float getVolume() { return this.volume; }
	/** @return 0.0 - 1.0 */
	public final float loadSavedVolume() {
		// The default of 100 gives full volume when nothing has been saved.
		return AppSettings.getInt(service, "player_volume", 100) / 100.0f;
	}
	
	public final void load(String filePath) {
        try {
        	player.reset();
        	player.setOnPreparedListener(null);
            if (filePath.startsWith("content://")) {
            	player.setDataSource(service, Uri.parse(filePath));
            } else {
            	player.setDataSource(filePath);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks the calling thread until the source is ready or fails.
            player.prepare();
            setVolume(volume, false);
        } catch (Exception ex) {
        	// Any failure leaves prepared false and skips attaching the listeners and sending the
        	// effect broadcast.
        	prepared = false;
            return;
        }
        // Listeners are attached only after a successful prepare.
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        // Announces this player's audio session id and the package name so audio-effect apps can
        // attach to the session.
        final Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, AudioSessionHelper.getAudioSessionId(player));
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.getPackageName());
        service.sendBroadcast(intent);
        prepared = true;
    }
    
    public final boolean isPrepared() { return prepared; }
	
    public final int getAudioSessionId() { return AudioSessionHelper.getAudioSessionId(player); }
}
