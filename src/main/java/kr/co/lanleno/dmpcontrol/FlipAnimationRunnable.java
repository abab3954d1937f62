/*
 * Swaps an ad view over to a newly loaded WebView and container with a flip-in animation.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

import kr.co.lanleno.dmpcontrol.util.FlipAnimation;

final class FlipAnimationRunnable implements Runnable {
    private LGUDMPAdContainer container;
    final LGUDMPAdView view;
    private WebView webView;

    public FlipAnimationRunnable(LGUDMPAdView adView, LGUDMPAdContainer container, WebView webView) {
        this.view = adView;
        this.container = container;
        this.webView = webView;
    }

    @Override
    public final void run() {
        // The order is fixed: hide the old container, destroy the old WebView, make the new
        // WebView current, then show the new container.
        if (this.view.container != null) {
            this.view.container.setVisibility(View.GONE);
        }
        LGUDMPAdView.destroyWebView(this.view.webView);
        this.view.webView = this.webView;
        this.container.setVisibility(View.VISIBLE);
        // The last three arguments come from the view's size; a 320x50 view gives 160, 25 and 128.
        FlipAnimation animation = new FlipAnimation(90.0f, 0.0f, ((float) this.view.getWidth()) / 2.0f, ((float) this.view.getHeight()) / 2.0f, ((float) this.view.getWidth()) * 0.4f, false);
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        // FlipEndListener removes the old container once the 250 ms flip ends.
        animation.setAnimationListener(new FlipEndListener(this));
        this.view.startAnimation(animation);
    }
}
