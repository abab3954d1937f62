/*
 * On any broadcast it updates the activity's spinner state, then sends an empty message to the
 * activity's refreshHandler so the refresh runs through that handler.
 */
package com.dravador.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlaylistRefreshReceiver extends BroadcastReceiver {
	
	final PlaylistBrowserActivity activity;
	
	PlaylistRefreshReceiver(final PlaylistBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		AppSettings.setSpinnerState(activity);
		activity.refreshHandler.sendEmptyMessage(0);
	}
}
