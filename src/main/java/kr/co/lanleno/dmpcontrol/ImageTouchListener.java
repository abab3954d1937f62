/*
 * Dims a touched image in the activity to alpha 180 on press and sets alpha 100 on release.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchListener implements View.OnTouchListener {
    final LGUDMPActivity activity;

    ImageTouchListener(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setAlpha(180);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) view).setAlpha(100);
        }
        // Returning false lets a click listener on the same view still receive the tap.
        return false;
    }
}
