/*
 * Reveals an ad view's WebView once its page stops loading, whether the load finished or failed,
 * unless the view has been destroyed by then.
 */
package kr.co.lanleno.dmpcontrol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    final LGUDMPAdView view;

    private AdWebViewClient(LGUDMPAdView adView) {
        this.view = adView;
    }

    /* synthetic */ AdWebViewClient(LGUDMPAdView adView, byte b) {
        this(adView);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The destroyed check drops late callbacks from a WebView whose owning view is already
        // torn down; the error path below applies the same check.
        if (!view.destroyed) {
            view.showWebView(webView);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (!view.destroyed) {
            view.showWebView(webView);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
