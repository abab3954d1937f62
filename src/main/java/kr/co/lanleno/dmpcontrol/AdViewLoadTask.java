/*
 * Runnable posted once a WebView starts loading: it calls the listener's onAdShown when a listener
 * is set, then always attaches the ad tracker to that WebView.
 */
package kr.co.lanleno.dmpcontrol;

import android.webkit.WebView;

final class AdViewLoadTask implements Runnable
{
	final AdViewListener listener;
	
	private final WebView webView;
	
	AdViewLoadTask(AdViewListener adVewiListener, WebView webView)
	{
		this.listener = adVewiListener;
		this.webView = webView;
	}
	
	@Override
	public final void run()
	{
		if(listener.adView.onAdListener != null)
		{
			listener.adView.onAdListener.onAdShown();
		}

		listener.adView.attachTracker(webView);
	}
}
