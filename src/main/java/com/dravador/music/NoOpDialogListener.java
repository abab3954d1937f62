/*
 * Dialog button handler whose click does nothing, leaving the dialog to close by the dialog's
 * default behaviour.
 */
package com.dravador.music;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final MyApp app;
	
	NoOpDialogListener(final MyApp app) {
		this.app = app;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
