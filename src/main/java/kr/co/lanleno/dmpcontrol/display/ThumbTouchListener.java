package kr.co.lanleno.dmpcontrol.display;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ThumbTouchListener implements View.OnTouchListener {
	final VideoAdDisplay display;

	ThumbTouchListener(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == 0) {
			((ImageView) view).setAlpha(180);
		} else if (motionevent.getAction() == 1) {
			((ImageView) view).setAlpha(255);
		}
		return false;
	}
}
