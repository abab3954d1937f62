/*
 * Dims a touched image to alpha 180 on press and restores full opacity, 255, on release.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ResetAlphaTouchListener implements View.OnTouchListener {
    final LGUDMPActivity activity;

    ResetAlphaTouchListener(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setAlpha(180);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) view).setAlpha(255);
        }
        // Returning false keeps the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
