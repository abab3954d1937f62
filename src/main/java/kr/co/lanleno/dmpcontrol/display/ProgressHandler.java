/*
 * Drives the video ad's playback tick on the message queue. Each 101 message records how far
 * playback got, then shows or hides the icon according to its begin and dpTime settings. It posts
 * itself again every 500 ms while the video view still exists, and messages with any other what
 * are ignored.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

import kr.co.lanleno.dmpcontrol.util.WebUtils;
import kr.co.lanleno.dmpcontrol.main.AdBase;

final class ProgressHandler extends Handler {
	final VideoAdDisplay display;

	ProgressHandler(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final void handleMessage(Message message) {
		// 101: 재생 위치를 갱신하고 아이콘 표시 여부를 판단한다
		if (message.what == 101) {
			// Clears any tick that is already queued, so only one chain of ticks runs at a time.
			display.timer.removeMessages(101);
			VideoView videoview = (VideoView) display.videoRef.get();
			if (videoview != null) {
				int currentPosition = videoview.getCurrentPosition();
				// Keeping the maximum means playedMillis never goes down, even if the reported
				// position does.
				display.playedMillis = Math.max(display.playedMillis, currentPosition);
				// The chain stops by itself once the video view has been collected.
				sendEmptyMessageDelayed(101, 500L);
			}
			if (display.imageRef != null) {
				AdBase adbase = (AdBase) display.adInfoRef.get();
				// durationSeconds stays 0 until onPrepared, so nothing happens to the icon before
				// playback has begun.
				if (adbase.getContent().getIcon() != null && display.playedMillis > 0 && display.durationSeconds > 0) {
					View view = (View) display.imageRef.get();
					// Whole seconds, truncated: 2999 ms counts as 2.
					int playedSeconds = display.playedMillis / 1000;
					int startSeconds = adbase.getContent().getIcon().begin;
					int displaySeconds = adbase.getContent().getIcon().dpTime;
					if (view.getVisibility() == View.GONE && adbase.getContent().getIcon().visible) {
						if (startSeconds >= 0) {
							if (playedSeconds >= startSeconds) {
								view.setVisibility(View.VISIBLE);
								view.startAnimation(WebUtils.createSlideInAnimation());
							}
						} else if (playedSeconds >= display.durationSeconds + startSeconds) {
							view.setVisibility(View.VISIBLE);
							view.startAnimation(WebUtils.createSlideInAnimation());
						}
					} else if (adbase.getContent().getIcon().visible && view.getVisibility() == View.VISIBLE) {
						if (startSeconds >= 0) {
							// With begin 3 and dpTime 5, the icon shows at 3 s and hides at 8 s.
							if (playedSeconds >= startSeconds + displaySeconds) {
								// Clearing visible keeps the branch above from showing the icon
								// again.
								adbase.getContent().getIcon().visible = false;
								view.setAnimation(null);
								view.setVisibility(View.GONE);
							}
						} else if (playedSeconds >= startSeconds + display.durationSeconds + displaySeconds) {
							adbase.getContent().getIcon().visible = false;
							view.setAnimation(null);
							view.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
}
