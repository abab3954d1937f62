/*
 * When the animation this listener is attached to ends, makes the new WebView visible and posts a
 * FlipAnimationRunnable to flip the new container in.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

final class WebViewAnimationListener implements Animation.AnimationListener {
    private final LGUDMPAdContainer container;
    final LGUDMPAdView view;
    private final WebView webView;

    WebViewAnimationListener(LGUDMPAdView adView, WebView webView, LGUDMPAdContainer container) {
        this.view = adView;
        this.webView = webView;
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        webView.setVisibility(View.VISIBLE);
        // Posting defers the swap to a later pass of the view's message queue instead of running
        // it inside the animation callback.
        view.post(new FlipAnimationRunnable(view, container, webView));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
