/*
 * Positive-button handler for the ads-remover prompt. It opens the store details page for the
 * remover package by firing an ACTION_VIEW intent on a market: URI from the held activity.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AdsRemoverInstallListener implements DialogInterface.OnClickListener {
	
	private final Activity activity;
	
	AdsRemoverInstallListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Uri uri = Uri.parse("market://details?id=com.dravador.music.adsremover");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
