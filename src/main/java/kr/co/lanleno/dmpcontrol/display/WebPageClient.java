/*
 * Relays a WebView's load result to the AdWebViewCallback. The first error marks the client as
 * errored and calls onContentLoadFinished. A finished page calls onContentLoadStarted, but only if
 * no error came first.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;

/**
 * 광고 로딩 종료 및 에러를 처리한다
 */
public final class WebPageClient extends WebViewClient {
    /**
     * Once this is true it stays true, so a page that reported an error never gets the
     * finished-page call.
     */
    private boolean errored;
    private LGUDMPAdContainer container;
    private AdWebViewCallback callback;

    public WebPageClient(LGUDMPAdContainer container, AdWebViewCallback listener) {
        super();
        this.container = container;
        callback = listener;
        errored = false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // With a null callback, nothing is reported.
        if (!errored && callback != null) {
            callback.onContentLoadStarted(container, view);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        //no op
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errored = true;
        if (callback != null) {
            callback.onContentLoadFinished(container, view);
        }
    }
}
