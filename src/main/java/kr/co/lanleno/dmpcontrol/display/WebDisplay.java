/*
 * Shows a banner or thumbnail in a WebView added to the container; all setup happens in prepare,
 * and start and dispose do nothing. A thumbnail URL, when present, replaces the banner and fills
 * the container. Otherwise dpType "F" gives full size with a dpTime display time, and any other
 * dpType gives a full-width strip 50 dp tall. Image URLs are wrapped in a small centring HTML
 * page, other URLs load directly, and WebPageClient reports the load result to the listener.
 * getDelay turns displaySeconds and the paused flag into the owner's next wait.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import kr.co.lanleno.dmpcontrol.AdErrorState;
import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;
import kr.co.lanleno.dmpcontrol.util.WebUtils;
import kr.co.lanleno.dmpcontrol.main.AdBase;

/**
 * 배너 또는 썸네일 URL을 웹뷰로 화면 중앙에 표시하는 광고
 */
public final class WebDisplay extends BaseDisplay {

	/**
	 * Seconds to show the ad; nonzero only for an "F" ad that has no thumbnail.
	 */
	private int displaySeconds;
    private boolean finished;
    
    public WebDisplay(LGUDMPAdContainer container, AdBase adInfo,
    		AdWebViewCallback listener) {
    	super(container, adInfo, listener);
    }

	@Override
	protected final boolean prepare(LGUDMPAdContainer container, AdBase adInfo,
			AdWebViewCallback listener) {
        String urlStr = adInfo.getContent().get("banner");
        String dpTypeStr = adInfo.getContent().get("dpType");
        displaySeconds = 0;
        finished = false;
        String thumbnailUrlStr = adInfo.getContent().get("thumbnail");
        // A thumbnail, when present, takes the place of the banner.
        if (!TextUtils.isEmpty(thumbnailUrlStr)) {
        	urlStr = thumbnailUrlStr;
        }
        
        boolean ret = false;
        if (!TextUtils.isEmpty(urlStr)) {
            // Only reached with a URL; without one, prepare returns false and the BaseDisplay
            // constructor throws.
            WebView webView = new WebView(container.getContext());
            // The view takes no focus, taps or long presses, and shows no scroll bars.
            webView.setFocusable(false);
            webView.setClickable(false);
            webView.setLongClickable(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings settings = webView.getSettings();
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Pages that declare no charset of their own are read as euc-kr.
            settings.setDefaultTextEncodingName("euc-kr");
            if (Build.VERSION.SDK_INT >= 17) {
                // The interface is registered only on API 17 and later.
                webView.addJavascriptInterface(new JsBridge(this), "LGUPlusSDK");
            }

            RelativeLayout.LayoutParams layoutParams = buildLayoutParams(container.getContext(), dpTypeStr);
            if (!TextUtils.isEmpty(thumbnailUrlStr)) {
            	// A thumbnail fills the container, whatever dpType says.
            	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = buildLayoutParams(container.getContext(), dpTypeStr);
                if (dpTypeStr.equalsIgnoreCase("F")) {
                    // dpTime is in seconds; getDelay turns 5 into 5000 ms.
                    displaySeconds = adInfo.getContent().getInt("dpTime");
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(webView, layoutParams);
            webView.setVisibility(View.INVISIBLE);
            // Only these four exact suffixes count as images; ".Jpg" or ".jpeg" are loaded as
            // pages.
            if(urlStr.endsWith(".jpg") || urlStr.endsWith(".JPG")
            		|| urlStr.endsWith(".png") || urlStr.endsWith(".PNG")) {
            	// The image is centred in a full-size table at 100% width, with the body margins
            	// removed.
            	String htmlStr = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/><meta name=\"viewport\" content=\"user-scalable=no, width=device-width\" /><style type=\"text/css\">body{margin:0;padding:0;}</style></head><body align=\"center\"><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td valign=\"middle\" align=\"center\"><img src=\"" + urlStr + "\" width=\"100%\"/></td></tr></body></html>";
            	// The image URL also serves as the page's base URL.
            	webView.loadDataWithBaseURL(urlStr, htmlStr, "text/html", "euc-kr", null);
            } else {
                webView.loadUrl(urlStr);
            }
            WebPageClient client = new WebPageClient(container, listener);
            webView.setWebViewClient(client);
            ret = true;
        } else {
            LogUtils.logError("dispWebView", "WebViewLoad Error");
            // Error code 2 for the slot, the same code VideoAdDisplay sets when its icon fails to
            // load.
            AdErrorState.getInstance(container.getAdItem().getSlotId()).setError(2);
        }
		return ret;
	}
	
	/**
	 * For any dpType other than "F", this also stores the screen width in pixels and 50 dp
	 * converted to pixels in the inherited width and height fields.
	 */
	private RelativeLayout.LayoutParams buildLayoutParams(Context context, String dpTypeStr) {
        RelativeLayout.LayoutParams layoutParams;
        if (!dpTypeStr.equalsIgnoreCase("F")) {
            width = ((WindowManager) context.getSystemService(
            		Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            height = WebUtils.dpToPixels(context, 50F);
            // The width wraps the content; only the height is fixed.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
	}

	@Override
	public final int getDelay(int fungicide) {
		int ret = super.getDelay(fungicide);
        if (fungicide == 0) {
            ret = displaySeconds * 1000;
        } else if (fungicide == BaseDisplay.tickWhat) {
            Handler handler = (Handler) handlerRef.get();
            if (handler != null) {
            	if (isPaused()) {
            		ret = 1000;
            	} else {
                    handler.sendEmptyMessage(102);
            	}
            }
        }
        return ret;
	}

	@Override
	public final void start() {
        //no op
	}

	@Override
	public final void dispose(LGUDMPAdView parent) {
        //no op
	}
    
	@Override
	public final boolean isFinished() {
		return finished;
	}
}
