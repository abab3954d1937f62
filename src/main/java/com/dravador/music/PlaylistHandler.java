/*
 * On any message it re-runs the playlist query through the adapter's query handler. Messages that
 * arrive before the activity has an adapter are dropped.
 */
package com.dravador.music;

import android.os.Handler;
import android.os.Message;

final class PlaylistHandler extends Handler {

	final PlaylistBrowserActivity activity;
	
	PlaylistHandler(final PlaylistBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		if (activity.adapter != null)
			activity.queryPlaylists(activity.adapter.getQueryHandler(), null);
	}
}
