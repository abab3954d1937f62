/*
 * A single shared WebView shows a banner that fills the parent's width and is 50
 * density-independent pixels tall, with JavaScript on and a transparent background. loadAd builds
 * form data from the app id and the device's ANDROID_ID, and posts it to the ad server so the
 * WebView displays the reply. At the same time a background thread posts the same data as a query
 * string and scans the reply for an empty-ad marker. That marker is kept in a volatile flag, which
 * TellaZoWebClient reads when the page finishes.
 */
package tellazo.siquis;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class TellaZo extends WebView {

	/**
	 * Created once by getInstance; later calls return it whatever Context they pass.
	 */
	private static TellaZo instance;
	private TellaZoListener handler = null;
	private String appId = null;
	private String deviceId = null;
	/**
	 * Written by the fetch thread and read on the UI thread, hence volatile.
	 */
	private volatile boolean adEmpty = false; 
	/**
	 * The tellazo.server system property overrides the server base; without it the default host is
	 * used.
	 */
	private String adUrl = System.getProperty("tellazo.server", "http://api.adserver.example") + "/api/tellazo.php";

	private TellaZo(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public static TellaZo getInstance(Context context) {
		// Only the first call builds the view and sets its layout.
		if (instance == null) {
			instance = new TellaZo(context);
			float density = context.getResources().getDisplayMetrics().density;
			// Converts 50 density-independent pixels to screen pixels, e.g. density 2.0 gives 100
			// and 1.5 gives 75.
			final int BANNER_HEIGHT = (int) (50 * density);
			int width = ViewGroup.LayoutParams.FILL_PARENT;		
			instance.setLayoutParams(new ViewGroup.LayoutParams(width, BANNER_HEIGHT));
		}
		return instance;
	}
	
	public final TellaZoListener getTellaZoHandler() {
		return handler;
	}
	
	public final void loadAd(String appId) {
		setAppID(appId);
		deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null values become empty strings so the request always carries every key, e.g.
		// app_id=abc&device_id=&ver=1.0.
		if (appId == null) appId = "";
		if (deviceId == null) deviceId = "";
		
		String data = String.format("app_id=%s&device_id=%s&ver=%s", appId, deviceId, "1.0");
		byte[] postData = EncodingUtils.getBytes(data, "UTF-8");
		// The HTML is fetched off the UI thread, which may not touch the network.
		final String fetchUrl = adUrl + "?" + data;
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchAdHtml(fetchUrl);
			}
		}).start();

		// The client is set before postUrl so its callbacks see this page load.
		setWebViewClient(new TellaZoWebClient(this));
		postUrl(adUrl, postData);
	}

	/**
	 * 광고 HTML 문서 가져오기
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void fetchAdHtml(String url) {
		// The data travels as the URL's query string on a POST with no body; each reply line is
		// logged and scanned.
		HttpPost httpRequest = new HttpPost(url);
		DefaultHttpClient httpclient = new DefaultHttpClient();		
		StringBuilder sb = new StringBuilder();
		// Each fetch starts over, so an earlier "NO ADD" does not stick to a later ad.
		setAdEmpty(false);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			while (true) {
				String line = br.readLine();
				if (line == null){
					break;
				}
				Log.i("html", line);
				// A ':)' line only logs a frequent-call notice; it leaves the empty flag alone.
				if(line.contains(":)")) {
					Log.i("TellaZo", "TellaZo Called Frequently. - Show House Banner");
				}
				if(line.contains("NO ADD")) {
					// Any line containing the marker marks the whole ad as empty, and later lines
					// cannot clear it.
					setAdEmpty(true);
				}
				sb.append(line + "\n");
			}
			br.close();
		}catch (Exception e) {
		} finally {
			// Runs even after a failed request, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	public final boolean isAdEmpty() {
		return adEmpty;
	}

	public void setAdEmpty(boolean adEmpty) {
		this.adEmpty = adEmpty;
	}

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void setTellaZoHandler(TellaZoListener handler) {
		this.handler = handler;
	}
}
