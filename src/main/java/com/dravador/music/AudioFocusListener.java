/*
 * Forwards each audio focus change to the service's player handler as message 4, with the focus
 * code in arg1, so the change is handled on that handler's thread.
 */
package com.dravador.music;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final MediaPlaybackService service;
	
	AudioFocusListener(MediaPlaybackService service) { this.service = service; }
	
    @Override
    public final void onAudioFocusChange(int focusChange) {
        service.playerHandler.obtainMessage(4, focusChange, 0).sendToTarget();
    }
}
