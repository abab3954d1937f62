/*
 * Gives the video close button press feedback: touching down sets its alpha to 180, and lifting
 * sets it back to 100, the resting value set in initVideoView.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class CloseButtonTouchListener implements View.OnTouchListener {
	final VideoAdDisplay display;

	CloseButtonTouchListener(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) view).setAlpha(180);
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			((ImageView) view).setAlpha(100);
		}
		// The event is not consumed, so the button's click listener still fires.
		return false;
	}
}
