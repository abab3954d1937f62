/*
 * Handles Cancel on the dialog shown before playback, so no video is ever built. The ad's handler
 * gets 102, and the log URL is sent once with the current play time. logUrl is then emptied, so no
 * later end path repeats the log.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.action.BaseAction;
import kr.co.lanleno.dmpcontrol.action.LogAction;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

final class WarningCancelListener implements DialogInterface.OnClickListener {
	final VideoAdDisplay display;

	WarningCancelListener(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		Handler handler = (Handler) display.handlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(102);
		}
		if (!TextUtils.isEmpty(display.logUrl)) {
			String s = WebUtils.formatSeconds(display.playedMillis);
			// Builds the same string as logUrl + "&playTime=" + s.
			display.logUrl = (new StringBuilder(String.valueOf(display.logUrl))).append("&playTime=").append(s).toString();
			BaseAction baseaction = new LogAction(new String(display.logUrl));
			display.logUrl = "";
			baseaction.performAction((View) display.containerRef.get());
		}
	}
}
