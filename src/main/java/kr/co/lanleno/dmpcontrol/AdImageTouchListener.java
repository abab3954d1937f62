/*
 * Dims a touched ad image to alpha 180 on press and sets alpha 100 on release.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class AdImageTouchListener implements View.OnTouchListener {
    final LGUDMPAdView view;

    AdImageTouchListener(LGUDMPAdView adView) {
        this.view = adView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setAlpha(180);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) view).setAlpha(100);
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs
        // after the alpha change.
        return false;
    }
}
