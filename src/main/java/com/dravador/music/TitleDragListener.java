/*
 * Turns a sideways drag on a title view into horizontal scrolling of its full text. Each new touch
 * cancels any scroll-back message pending for that view, and the end of a drag sends a new one.
 * The three fields hold where the press began, the last finger position and whether this touch has
 * become a drag.
 */
package com.dravador.music;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

/**
 * Lets the user read a long track, artist or album name: a sideways drag scrolls the whole name,
 * ellipsizing off, and letting go hands the view to TitleScrollHandler (message 0), which scrolls
 * it back. A touch that does not move past the touch slop stays a tap.
 */
final class TitleDragListener implements View.OnTouchListener {
	final MediaPlaybackActivity activity;
	private float downX;
	private float lastX;
	private boolean dragging;

	TitleDragListener(MediaPlaybackActivity activity) { this.activity = activity; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final TextView view = (TextView) v;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Removes only this view's message 0, so a scroll-back already under way stops
				// under the finger.
				activity.scrollHandler.removeMessages(0, view);
				downX = lastX = event.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
					dragging = true;
					view.setPressed(false);
					view.setEllipsize(null);
					// The drag is no gesture stroke for the overlay.
					((GestureOverlayView) activity.findViewById(R.id.gestures)).cancelGesture();
				}
				if (dragging) {
					// Scrolls by the finger's step and never below zero: at scrollX 10, a move
					// from x 100 to x 80 gives 10 + 20 = 30.
					view.scrollTo(Math.max(0, view.getScrollX() + (int) (lastX - event.getX())), 0);
					lastX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					activity.scrollHandler.sendMessage(activity.scrollHandler.obtainMessage(0, view));
				}
				break;
		}
		// A down event always returns false here, so a plain tap still reaches the view's own
		// click handling.
		return dragging;
	}
}
