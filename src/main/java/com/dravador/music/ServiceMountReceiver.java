/*
 * Storage broadcast receiver for the playback service; other actions are ignored. On eject it
 * saves the service state, marks storage absent and closes the files on it. On mount it counts the
 * mount, refreshes the storage id and reloads the queue before marking storage present and
 * broadcasting queue and metadata changes. It writes the service's fields directly.
 */
package com.dravador.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceMountReceiver extends BroadcastReceiver {
	final MediaPlaybackService service;
	
	ServiceMountReceiver(MediaPlaybackService service) { this.service = service; }
	
	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // State is saved before the files are closed, while storage still counts as mounted.
            MediaPlaybackService.saveState(service);
            service.storageMounted = false;
            // the ejected path itself is not used
            intent.getData().getPath();
            service.closeStorageFiles();
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // On mount the count is bumped, the storage id refreshed and the queue reloaded. Only
            // then is storage marked mounted and listeners notified.
            service.mountCount++;
            service.storageId = AppSettings.getStorageId(service);
            service.reloadQueue();
            service.storageMounted = true;
            MediaPlaybackService.notifyChange(service, "com.dravador.music.queuechanged");
            MediaPlaybackService.notifyChange(service, "com.dravador.music.metachanged");
        }
    }
}
