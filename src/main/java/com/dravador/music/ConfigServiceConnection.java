/*
 * Mirrors the binding state into the settings activity's service field. The field is set to the
 * binder's interface on connect and back to null on disconnect, so it is null whenever no service
 * is bound.
 */
package com.dravador.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives the settings screen the playback service while it is bound.
 */
final class ConfigServiceConnection implements ServiceConnection {
	final ConfigActivity activity;

	ConfigServiceConnection(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = MediaPlaybackServiceStub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
