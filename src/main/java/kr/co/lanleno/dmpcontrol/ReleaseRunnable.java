/*
 * Tells the ad view's listener that the ad is hidden, unless the view was destroyed before this
 * ran.
 */
package kr.co.lanleno.dmpcontrol;

final class ReleaseRunnable implements Runnable {
    final LGUDMPAdView view;

    ReleaseRunnable(LGUDMPAdView adView) {
        this.view = adView;
    }

    @Override
    public final void run() {
        if (!this.view.destroyed) {
            this.view.onAdListener.onAdHidden();
        }
    }
}
