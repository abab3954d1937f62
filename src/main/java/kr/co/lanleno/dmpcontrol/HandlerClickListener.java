/*
 * Click handler that sends message 102 to the ad view's handler, which decides what the click
 * does.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.View;

final class HandlerClickListener implements View.OnClickListener {
    final LGUDMPAdView view;

    HandlerClickListener(LGUDMPAdView adView) {
        this.view = adView;
    }

    @Override
    public final void onClick(View view) {
        this.view.handler.sendEmptyMessage(102);
    }
}
