/*
 * When the flip ends, removes the ad view's old container from the view and clears the reference
 * to it.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.animation.Animation;

final class FlipEndListener implements Animation.AnimationListener {
    final FlipAnimationRunnable parent;

    FlipEndListener(FlipAnimationRunnable flipAnimationRunnable) {
        this.parent = flipAnimationRunnable;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The null check makes a second end callback, or one that arrives after the container is
        // gone, pass without effect.
        if (this.parent.view.container != null) {
            this.parent.view.removeView(this.parent.view.container);
            this.parent.view.container = null;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
