/*
 * Handles OK on the dialog shown before playback by building the video views, which loads the
 * video; playback itself begins in onPrepared.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.content.DialogInterface;

final class WarningConfirmListener implements DialogInterface.OnClickListener {
	final VideoAdDisplay display;

	WarningConfirmListener(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		display.initVideoView();
	}
}
