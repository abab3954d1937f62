/*
 * Negative-button handler for the tag-editor install prompt; it only cancels the dialog.
 */
package com.dravador.music;

import android.content.DialogInterface;

final class TagEditorCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
