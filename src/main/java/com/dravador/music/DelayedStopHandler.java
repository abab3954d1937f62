package com.dravador.music;

import android.os.Handler;
import android.os.Message;

final class DelayedStopHandler extends Handler {
	final MediaPlaybackService service;
	
	DelayedStopHandler(MediaPlaybackService service) { this.service = service; }
	
    @Override
    public final void handleMessage(Message msg) {
        // Stop only if nothing is playing, in use or about to end a track
        if (service.isPlaying() || service.serviceInUse || service.serviceBusy
                || service.playerHandler.hasMessages(1)) { return; }
        // State is saved before stopSelf. The start id keeps a newer start request from being
        // cancelled.
        MediaPlaybackService.saveState(service);
        service.stopSelf(service.serviceStartId);
    }
}
