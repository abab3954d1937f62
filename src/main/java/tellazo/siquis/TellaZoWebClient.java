package tellazo.siquis;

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
		if (tellaZo.getTellaZoHandler() != null) 
			tellaZo.getTellaZoHandler().onAdLoaded();
		if (tellaZo.isAdEmpty()) {
			TellaZoListener handler = tellaZo.getTellaZoHandler();
		}
	}

	public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		tellaZo.loadUrl("about:blank");
		if (tellaZo.getTellaZoHandler() != null) 
			tellaZo.getTellaZoHandler().onAdFailed();
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("first.wifi.olleh.") || url.contains("twifizone.tworld.")) {
			return false;
		} else {
			View parent = (View) view.getParent();
			WebView adWeb = new WebView(parent.getContext());
			adWeb.getSettings().setJavaScriptEnabled(true);
			adWeb.loadUrl(url);
			return true;
		}
	}
}
