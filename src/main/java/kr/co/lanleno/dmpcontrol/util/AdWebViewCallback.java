/*
 * Two notifications, each carrying the ad container and its WebView: one when content loading
 * starts, one when it finishes.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.webkit.WebView;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;

public interface AdWebViewCallback {

    void onContentLoadFinished(LGUDMPAdContainer lgudmpAdContainer, WebView webView);

    void onContentLoadStarted(LGUDMPAdContainer lgudmpAdContainer, WebView webView);

}
