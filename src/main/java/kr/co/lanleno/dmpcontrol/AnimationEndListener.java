/*
 * When an animation on an ad view ends while usingDefaultAd is set, clears that flag and calls
 * loadAd.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final LGUDMPAdView view;

    AnimationEndListener(LGUDMPAdView adView) {
        this.view = adView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (view.usingDefaultAd) {
            // The flag is cleared before loadAd, so a later animation end does not load again
            // unless something sets the flag once more.
            view.usingDefaultAd = false;
            view.loadAd();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
