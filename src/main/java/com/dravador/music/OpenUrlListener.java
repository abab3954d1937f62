/*
 * Dialog button handler that opens the update URL from the app's remote config in an ACTION_VIEW
 * activity.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
	
	final MyApp app;
	private final Activity activity;
	
	OpenUrlListener(final MyApp app, final Activity activity) {
		this.app = app;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Any failure, such as no config, no URL or no activity to show it, is swallowed, and the
		// click then does nothing.
		try {
			final Uri uri = Uri.parse(app.remoteConfig.getUpdateUrl());
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
				
		} catch (final Throwable t) {
		}
	}
}
