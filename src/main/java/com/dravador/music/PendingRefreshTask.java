/*
 * Refreshes the activity's track info only if a refresh is still marked pending when the task
 * runs; otherwise it does nothing.
 */
package com.dravador.music;

final class PendingRefreshTask implements Runnable {
	final MediaPlaybackActivity activity;
	
	PendingRefreshTask(MediaPlaybackActivity activity) {
	    this.activity = activity;
	}

	public final void run() {
	    if (this.activity.refreshPending) { this.activity.refreshTrackInfo(); }
	}
}
