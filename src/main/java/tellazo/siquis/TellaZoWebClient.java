/*
 * Reports the result of each TellaZo page load to its listener and decides where tapped links
 * open. A finished page counts as loaded unless the empty-ad flag is set. A load error blanks the
 * view and reports failure. Links open in an external browser, except for two hosts, which load
 * inside the view.
 */
package tellazo.siquis;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TellaZoWebClient extends WebViewClient {   
	
	private TellaZo tellaZo = null;

	public TellaZoWebClient(TellaZo tellaZo) {
		this.tellaZo = tellaZo;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// An empty ad ("NO ADD") is a failure, not a loaded banner. The fetch thread sets the flag,
		// so it is read once and exactly one of the two callbacks is made.
		boolean adEmpty = tellaZo.isAdEmpty();
		if (tellaZo.getTellaZoHandler() != null && !adEmpty) 
			tellaZo.getTellaZoHandler().onAdLoaded();
		if (adEmpty) {
			TellaZoListener handler = tellaZo.getTellaZoHandler();
			if (handler != null)
				handler.onAdFailed();
		}
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Replaces the error page so nothing broken stays in the banner.
		tellaZo.loadUrl("about:blank");
		if (tellaZo.getTellaZoHandler() != null) 
			tellaZo.getTellaZoHandler().onAdFailed();
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// URLs containing either host fragment stay in the WebView; returning false lets it load
		// them.
		if (url.contains("first.wifi.olleh.") || url.contains("twifizone.tworld.")) {
			return false;
		} else {
			// Other links open in the browser, where the user sees them.
			View parent = (View) view.getParent();
			// The parent view's Context starts the ACTION_VIEW intent; returning true stops the
			// WebView from loading the URL itself.
			parent.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
	}
}
