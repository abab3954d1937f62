/*
 * Positive-button handler for the prompt openTagEditor shows. It fires ACTION_VIEW on a market:
 * details URI so the user can install the tag editor.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TagEditorInstallListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	
	TagEditorInstallListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Uri uri = Uri.parse("market://details?id=com.dravador.musictagger");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
