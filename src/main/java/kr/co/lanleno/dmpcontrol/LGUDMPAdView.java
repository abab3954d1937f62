/*
 * Shows a web-page ad for a slot id inside a RelativeLayout and refreshes it on a timer. Each
 * constructor reads its settings, checks roaming, registers a ConnectivityReceiver and reads a
 * stored device id. It then either starts an AdRequestThread through loadAd or, when given a
 * default ad path, shows that page locally. Refreshes run off handler message 101, which
 * scheduleRefresh posts after adInterval milliseconds or cancels; errors go out as message 100 and
 * into the AdErrorState of the slot. Focus changes, window visibility and setVisibility pause or
 * restart refresh and the accelerometer tracker, and destroy tears all of it down.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.lanleno.dmpcontrol.util.AccelerometerTracker;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;
import kr.co.lanleno.dmpcontrol.util.FlipAnimation;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

public class LGUDMPAdView extends RelativeLayout {
	/**
	 * Default refresh period in seconds. It is multiplied by 1000 wherever adInterval is found
	 * unset, giving 20000 ms.
	 */
	private final int refreshLimit = 20;
	private final int initialDelay = 20;
	/**
	 * onLoadFailed retries at most this many times while no ad container exists; onAdContentLoaded
	 * clears retryCount.
	 */
	private final int maxRetries = 3;
	
	boolean houseAD;
	String slotId;
	private int textColor;
	private int backgroundColor;	
	boolean closeButton = false;
	private boolean ignoreInterval = false;	
	/**
	 * Delay in milliseconds for message 101. A value of 0 means unset, and scheduleRefresh
	 * replaces it with 20000.
	 */
	int adInterval = 0;
	int retryCount = 0;
	boolean fullscreen = false;

	private ConnectivityReceiver adTimer;	
	boolean usingDefaultAd = false;
	private boolean initialized = false;	
	private boolean roaming = false;	
	boolean destroyed = false;	
	/**
	 * Time the last refresh was scheduled; onWindowFocusChanged uses it to work out how much of
	 * adInterval is left.
	 */
	private long lastLandingTime = 0L;
	String deviceId = "";

	LGUDMPAdContainer container = null;
	private WeakReference progressBarRef = null;
	WebView webView = null;
	private AccelerometerTracker tracker = null;	
	AtomicBoolean loading = new AtomicBoolean(false);
	long lastRequestTime = 0L;
	long retryDelay = 1000L;
	AdWebViewCallback containerCallback = new AdViewListener(this);	
	AdViewCallback onAdListener;
	Handler handler = new AdMessageHandler(this);
	boolean visibleFlag;
	private boolean ready = true;
	/**
	 * The container now on screen. Most refresh and visibility decisions test it for null, and
	 * getVisibility reports GONE while it is null.
	 */
	LGUDMPAdContainer adContainer;
	String deliveryURL;

	/**
	 * Builds the view from code. Unlike the XML constructor, it forces closeButton, ignoreInterval
	 * and fullscreen on and takes deliveryURL from the argument.
	 */
	public LGUDMPAdView(Context context, int textColor, int backgroundColor, String slotID, boolean houseAD, String deliveryURL) {
		super(context, null, 0);
		setClickable(false);

		checkRoaming(context);

		initialized = true;

		// Registered here and unregistered in destroy.
		this.adTimer = new ConnectivityReceiver(this, (byte)0);
		this.adTimer.register();

		this.closeButton = true;
		setCloseButton(this.closeButton);
		
		setFocusable(true);
		
		// Children are offered focus before this view.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setClickable(true);

		// With ignoreInterval on, scheduleRefresh(true) never posts message 101, so timed refresh
		// from there is off for this view. The retry path in onLoadFailed posts the message itself
		// and still runs.
		setIgnoreInterval(true);
		setBackgroundColor(Color.TRANSPARENT);
		setFullscreen(true);		

		setTextColor(textColor);
		setBackgroundColor(backgroundColor);

		if (!TextUtils.isEmpty(slotID)) 
		{
			setSlotID(slotID);
		}

		setHouseAD(houseAD);
		setDeliveryURL(deliveryURL);

		loadDeviceId();
        	
		String defaultAdPath = null;
		if (TextUtils.isEmpty(defaultAdPath)) {
	        	loadAd();
		} else {
			this.usingDefaultAd = true;
			setDefaultAdPath(defaultAdPath);
		}
	}

	public LGUDMPAdView(Context context) {
		this(context, null, 0);
	}

	public LGUDMPAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the view from layout XML. Any setting missing from the attributes keeps the defaults
	 * set just below, and fullscreen stays false.
	 */
	public LGUDMPAdView(Context context, AttributeSet attrs, int def) {
		super(context, attrs, def);
		setClickable(false);

		int textColor = defaultTextColor;
		int backColor = defaultBackgroundColor;
		String slotID = "";
		boolean houseAD = false;
		String defaultAdPath = null;
		
		checkRoaming(context);
		
		initialized = true;
		
		this.adTimer = new ConnectivityReceiver(this, (byte)0);
		this.adTimer.register();

		if (attrs != null) 
		{
			// Custom attributes are looked up in the app's own resource namespace, which is built
			// from its package name.
			String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();

			this.deliveryURL = attrs.getAttributeValue(ns, "deliveryURL");			

			slotID    = attrs.getAttributeValue(ns, "slotID");
			houseAD   = attrs.getAttributeBooleanValue(ns, "houseAD", false);
			textColor = attrs.getAttributeUnsignedIntValue(ns, "textColor", textColor);			
			backColor = attrs.getAttributeUnsignedIntValue(ns, "backgroundColor", defaultBackgroundColor);			
			this.ignoreInterval = attrs.getAttributeBooleanValue(ns, "ignoreInterval", false);
			this.closeButton = attrs.getAttributeBooleanValue(ns, "closeButton", false);
			
	        	defaultAdPath = attrs.getAttributeValue(ns, "defaultAdPath");

			LogUtils.logDebug("LGUDMPAdView", String.format("deliveryURL:%s", new Object[] { this.deliveryURL }));			
		
			LogUtils.logDebug("LGUDMPAdView", String.format("slotID:%s", new Object[] { slotID }));			
			LogUtils.logDebug("LGUDMPAdView", String.format("houseAD:%s", new Object[] { Boolean.valueOf(houseAD) }));
			LogUtils.logDebug("LGUDMPAdView", String.format("textColor:%x", new Object[] { Integer.valueOf(textColor) }));			
			LogUtils.logDebug("LGUDMPAdView", String.format("backColor:%x", new Object[] { Integer.valueOf(backColor) }));			
			LogUtils.logDebug("LGUDMPAdView", String.format("ignoreInterval:%s", new Object[] { Boolean.valueOf(this.ignoreInterval) }));
			LogUtils.logDebug("LGUDMPAdView", String.format("closeButton:%s", new Object[] { Boolean.valueOf(this.closeButton) }));
			LogUtils.logDebug("LGUDMPAdView", String.format("defaultAdPath:%s", new Object[] { defaultAdPath }));
		}
		
		setTextColor(textColor);
		setBackgroundColor(backColor);

		if (!TextUtils.isEmpty(slotID)) 
		{
			setSlotID(slotID);
		}

		setHouseAD(houseAD);

		loadDeviceId();
		
		// A defaultAdPath attribute replaces the network request with a page loaded locally.
		if (TextUtils.isEmpty(defaultAdPath)) {
			loadAd();
		} else {
			this.usingDefaultAd = true;
			setDefaultAdPath(defaultAdPath);
		}
	}

	/**
	 * The visibility a new ad's container starts with: shown when it is the first ad on screen,
	 * hidden while it loads behind the one shown.
	 */
	static int getInitialVisibility(LGUDMPAdView view) {
		return view.visibleFlag ? 0/*View.VISIBLE*/ : 4/*View.INVISIBLE*/;
	}

	/**
	 * Shows the first ad's container, with the close button the ad asks for.
	 */
	static void showContainer(LGUDMPAdView view, LGUDMPAdContainer container) {
		container.setVisibility(View.VISIBLE);
		view.addCloseButton(container);
	}

	/**
	 * An ad page has begun to load: the failures counted before it no longer apply.
	 */
	final void onAdContentLoaded() {
		this.retryCount = 0;
	}

	/**
	 * A new ad is on a visible view: its refresh is timed from now.
	 */
	final void handleVisibleAd() {
		scheduleRefresh(true);
	}

	/**
	 * The view's containers were cleared after destroy: the references to them go too.
	 */
	static void onContainerCleared(LGUDMPAdView view) {
		view.container = null;
		view.webView = null;
	}

	/**
	 * Marks roaming only when the network country is not "kr" and the phone reports roaming.
	 * Nothing shown resets it, and while it is set loadAd does nothing.
	 */
	private void checkRoaming(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkCountryISO = manager.getNetworkCountryIso();
		
		if (!networkCountryISO.equals("kr") && manager.isNetworkRoaming()) {
			roaming = true;
		}
	}

	/**
	 * Keeps the first device id it is given: it reloads the stored id and writes only when that is
	 * still empty, so a later call with a different id changes nothing. The id goes to UAD/uadInfo
	 * on external storage when that is mounted, replacing the file. It is also always written to
	 * the "lanleno" preferences, which loadDeviceId falls back to.
	 */
	synchronized void saveDeviceId(String paramString) {
		loadDeviceId();
		
		if (this.deviceId.equals("")) {
			this.deviceId = paramString;	
			
			FileWriter fWriter = null;
			BufferedWriter bWriter = null;	
			
			String str = Environment.getExternalStorageState();
			if ("mounted".equals(str)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();

				File directory = new File(path + File.separator + "UAD");
				File file = new File(path + File.separator + "UAD" + File.separator + "uadInfo");

				try {
					if (!directory.isDirectory()) directory.mkdirs();

					fWriter = new FileWriter(file, false);
					bWriter = new BufferedWriter(fWriter);

					bWriter.write(this.deviceId);
					LogUtils.logDebug("LGUDMPAdView", "DeviceId Saved! " + paramString);						
				} catch (Exception ex) {
					LogUtils.logDebug("LGUDMPAdView", "DeviceId[W] >> " + ex.getMessage());
				} finally {
					if (bWriter != null) try { bWriter.close(); } catch (Exception ex) {}
					if (fWriter != null) try { fWriter.close(); } catch (Exception ex) {}
				}
			}
			
			SharedPreferences.Editor editor = getContext().getSharedPreferences("lanleno", 0).edit();
			editor.putString("DeviceId", this.deviceId);
			editor.commit();
			
			LogUtils.logDebug("LGUDMPAdView", "setDeviceId : " + this.deviceId);
		}
	}

	/**
	 * The code is stored in the slot's AdErrorState before message 100 is sent, so the handler can
	 * read it there as well as from arg1.
	 */
	final void reportError(String slotID, int err) {
		Message msg = Message.obtain();
		msg.what = 100;
		msg.arg1 = err;
		AdErrorState.getInstance(slotID).setError(err);
		if (handler != null) handler.sendMessage(msg);
	}

	/**
	 * Adds a spinner centered over the container, large in fullscreen mode and small otherwise.
	 * hideProgressBar later hides it through the weak reference.
	 */
	void addProgressBar(LGUDMPAdContainer targetContainer) {		
		ProgressBar progressBar = null;		
		if (this.fullscreen) {			
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		} else {
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		}
		// Held weakly so this view does not keep the bar alive once its container is gone.
		this.progressBarRef = new WeakReference(progressBar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		targetContainer.addView(progressBar, params);
	}

	// Replaces the current web view with the new one and fades it in
	void showWebView(WebView newWebView) {
		// The spinner is hidden first. The old web view is destroyed before the field points to
		// the new one. The 500 ms fade-in runs on this whole view, and AnimationEndListener is
		// given the view.
		hideProgressBar();
		newWebView.setVisibility(View.VISIBLE);
		destroyWebView(this.webView);
		this.webView = newWebView;
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500L);
		animation.startNow();
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new AnimationEndListener(this));
		startAnimation(animation);
	}

	void addCloseButton(LGUDMPAdContainer targetContainer) {
		// Only an ad whose item reports isFree gets a close button. The image comes from a
		// class-loader resource, and the button is skipped when decoding returns null.
		if (targetContainer.getAdItem().isFree()) {
			ImageView closeView = WebUtils.decodeImageView(targetContainer,
					getClass().getClassLoader().getResourceAsStream(WebUtils.CLOSE_BUTTON_PATH));
			if (closeView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Below API 9 the button is pushed down 32 px.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				if (Integer.parseInt(Build.VERSION.SDK) < 9) {
					params.topMargin = 32;
				}
				targetContainer.addView(closeView, params);
				// An alpha of 100 out of 255 leaves the button partly transparent; id 102 marks it
				// within the container.
				closeView.setAlpha(100);
				closeView.setId(102);
				closeView.setOnTouchListener(new AdImageTouchListener(this));
				closeView.setOnClickListener(new HandlerClickListener(this));
			}
		}
	}

	/**
	 * Turns this whole view from 0 to -90 degrees about its center in 250 ms. For a 480 px wide
	 * view the pivot is at x 240 with depth 192. WebViewAnimationListener is given the new web
	 * view and the container.
	 */
	void startFlipAnimation(LGUDMPAdContainer targetContainer, WebView newWebView) {
		targetContainer.setVisibility(View.VISIBLE);
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;
		float depthZ = 0.4f * getWidth();
		FlipAnimation animation = new FlipAnimation(0.0f, -90.0f, centerX, centerY, depthZ, true);
		animation.setDuration(250L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new WebViewAnimationListener(this, newWebView, targetContainer));
		startAnimation(animation);
	}

	final void attachTracker(WebView webView) {
		// A tracker is created at most once, and only for a loaded container and a non-null web
		// view. stopTracker clears it so a later call can create a new one.
		if ((this.adContainer != null) && (webView != null) && (this.tracker == null) && (this.adContainer.isLoaded())) {
			this.tracker = new AccelerometerTracker(getContext(), webView);
		}
	}
	
	static void destroyWebView(WebView webView) {
		// Does nothing for null, and swallows any exception from destroy so teardown can continue.
		if (webView == null) return;
		try { webView.destroy(); } catch (Exception ex) {}
	}
		
	final void stopTracker() {
		if (this.tracker != null) {
			this.tracker.stop();
			this.tracker = null;
		}
	}
	
	final void notifyShown() {
		if (this.adContainer != null) this.adContainer.startTimer();		
	}		
	
	public final void loadAd() {	
		// Without a slot id nothing happens. Otherwise destroyed is cleared, so refresh scheduling
		// works again after a destroy. While roaming, no request is made and no error is reported.
		if (TextUtils.isEmpty(this.slotId)) return;
		this.destroyed = false;
		if (!this.roaming) {
			if (!this.initialized) {
				reportError(this.slotId, 5);
				onLoadFailed();
			} else {
				new AdRequestThread(this).start();
			}
		}
	}

	/**
	 * The listener is notified first. With no ad on screen the load is retried: with adInterval 0,
	 * for example, each retry waits 20000 ms. With an ad on screen, the normal refresh is
	 * scheduled and the container's timer is started.
	 */
	final void onLoadFailed() {
		notifyAdLoaded();
		if ((this.adContainer == null) && (this.handler != null)) {
			//重试
			this.handler.removeMessages(101);		
			// retryCount goes to 1, 2 and 3 over three failures in a row. A fourth failure posts
			// nothing until onAdContentLoaded resets the count.
			if (this.retryCount < this.maxRetries) {
				this.retryCount += 1;
				if (this.adInterval <= 0) {
					this.adInterval = (this.refreshLimit * 1000);
				}
				this.handler.sendEmptyMessageDelayed(101, this.adInterval);
			}
		} else {
			if (this.adInterval <= 0) {
				this.adInterval = (this.refreshLimit * 1000);
			}
			scheduleRefresh(true);
			notifyShown();
		}
	}

	final void hideProgressBar() {
		// Does nothing if no bar was ever added or the bar has been garbage-collected.
		if (this.progressBarRef == null) {
			return;
		}
		ProgressBar progressBar = (ProgressBar)this.progressBarRef.get();
		if (progressBar == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
	}
	
	private void resumeRefresh() {
		// A zero interval, such as the one scheduleRefresh sets for error 20, leaves refresh
		// stopped here.
		if (this.adInterval > 0) {
			attachTracker(this.webView);
			scheduleRefresh(true);
		}
	}

	final boolean reportMissingSlotId() {
		// Error 11 is AD_SLOT_OR_OS_ERROR, and returning true tells the caller to stop. A null
		// slot id stores the error under the null key.
		if (TextUtils.isEmpty(this.slotId)) {
			reportError(this.slotId, 11);
			notifyAdLoaded();
			return true;
		}
		return false;
	}

	private void notifyAdLoaded() {
		// ReleaseRunnable is posted to this view only when a listener is set.
		if (this.onAdListener != null) {
			try {
				post(new ReleaseRunnable(this));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void destroy() {		
		// The order matters. destroyed is set before scheduleRefresh(false), so no later forced
		// schedule can post message 101 again. The child views are removed before the posted
		// ViewClearRunnable runs. new Handler() needs a Looper on the calling thread.
		this.loading.set(false);
		this.destroyed = true;
		AdErrorState.removeInstance(this.slotId);
		scheduleRefresh(false);
		this.adTimer.unregister();
		stopTracker();
		
		if (this.webView != null) {
			try {
				this.webView.clearView();
				this.webView.clearCache(true);
				this.webView.clearHistory();
			} catch (Exception ex) {}
		}
		
		removeAllViews();
	
		new Handler().post(new ViewClearRunnable(this));
	}

	public final int getTextColor() {
		return this.textColor;
	}

	public final int getBackgroundColor() {
		return this.backgroundColor;
	}

	public final String getSlotID() {
		return this.slotId;
	}

	public static int defaultTextColor = Color.WHITE;

	public static int defaultBackgroundColor = 0;

	public final void resumeAd() {
		boolean shouldLoad = false;
		// Loads only when a slot id is set and ready is true; ready starts out true.
		if (!TextUtils.isEmpty(this.slotId) && this.ready) {
			this.ready = true;
			shouldLoad = this.ready;
		}
		if (shouldLoad) {
			loadAd();
		}
	}

	public int getVisibility() {
		// Reports GONE (8) whenever no ad container exists, whatever the real state is;
		// setVisibility compares against this value.
		if (this.adContainer == null) {
			return 8;
		}
		return super.getVisibility();
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		int adInterval = 0;
		
		// On focus loss the refresh is cancelled and adInterval is cut to the time left. For
		// example, an adInterval of 20000 scheduled 15000 ms ago gives a delta of 5000, so the
		// next refresh comes 5000 ms after focus returns. A clicked ad, or a delta of 200 or less,
		// gives 200.
		if (hasWindowFocus) {
			resumeRefresh();
		} else {
			 scheduleRefresh(false);
			 
			if (this.adContainer != null) {
				stopTracker();			
				
				adInterval = this.adInterval;
		
				// lastLandingTime is 0 at the start and after an earlier focus loss. The elapsed
				// time is then the whole clock value, delta is negative and the interval becomes
				// 200.
				if ((this.lastLandingTime >= 0L) && (this.adContainer != null) && (this.adContainer.getAdItem() != null)) {
					long interval = System.currentTimeMillis() - this.lastLandingTime;
					long delta = adInterval - interval;
		
					LogUtils.logDebug("LGUDMPAdView", "landingTime:" + interval + "_remainTime:" + delta + "_adInterval:" + adInterval);
			
					this.lastLandingTime = 0L;
		
					if ((delta <= 200) || (this.adContainer.getAdItem().isClicked())) {
						adInterval = 200;
					} else {
						adInterval = delta > adInterval ? adInterval : (int) delta;
					}
				}
				this.adInterval = adInterval;	
			}	
		}
	}
	
	protected void onWindowVisibilityChanged(int visibility) {
		// VISIBLE restarts refresh. INVISIBLE or GONE passes this view to the container's
		// attachView, stops the tracker and cancels refresh. Both cases also call the superclass
		// attach or detach callback.
		switch (visibility) {
		case 0/*View.VISIBLE*/:
			resumeRefresh();
			super.onAttachedToWindow();
			break;
		case 4/*View.INVISIBLE*/:
		case 8/*View.GONE*/:
			if (this.adContainer != null) {
				this.adContainer.attachView(this);
				stopTracker();
			}
			scheduleRefresh(false);
			super.onDetachedFromWindow();
                		break;
		}
		
		super.onWindowVisibilityChanged(visibility);
	}
	
	public void setBackgroundColor(int paramInt) {
		// Recorded so that getBackgroundColor returns the last value set.
		this.backgroundColor = paramInt;
		super.setBackgroundColor(paramInt);
	}

	public void setCloseButton(boolean isCloseButton) {
		this.closeButton = isCloseButton;
	}

	public void setDebug(boolean paramBoolean) {
		LogUtils.setDebugEnabled(paramBoolean);
	}

	@SuppressWarnings("deprecation")
	public void setDefaultAdPath(String defaultAdPath){
		// Builds a 50 dp tall container holding a web view that stays invisible while it loads,
		// with a progress bar over it. Paths ending .jpg, .JPG, .png or .PNG are wrapped in an
		// HTML page that stretches the image to full width, with the path as base URL. Any other
		// path, such as one ending .Jpg, is loaded as a URL. Any exception, including a null path
		// failing at endsWith, is only logged and leaves adContainer unset.
		LGUDMPAdContainer container = null;
		WebView webView = null;
		
		String dataString = null;
		
		try {
	            	container = new LGUDMPAdContainer(null, getContext(), this.containerCallback);
	            	container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WebUtils.dpToPixels(getContext(), 50.0f)));
	            	
               		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WebUtils.dpToPixels(getContext(), 50.0f));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
	            	webView = new WebView(container.getContext());        		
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

			settings.setDefaultTextEncodingName("euc-kr");
            	
            		if(defaultAdPath.endsWith(".jpg") || defaultAdPath.endsWith(".JPG") || defaultAdPath.endsWith(".png") || defaultAdPath.endsWith(".PNG")){
                			dataString = "<html><head>"
     							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
                   					+ "<meta name=\"viewport\" content=\"user-scalable=no\", width=\"device-width\" />"
                  					+ "<style type=\"text/css\">body{margin:0;padding:0;}</style>"
                   					+ "</head><body align=\"center\">"
                  					+ "<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td valign=\"middle\" align=\"center\">"
                   					+ "<img src=\"" + defaultAdPath + "\" width=\"100%\"/>"
                    					+ "</td></tr></body></html>";
                			webView.loadDataWithBaseURL(defaultAdPath, dataString, "text/html", "euc-kr", null);
            		} else {
            			webView.loadUrl(defaultAdPath);
            		}            		
            		webView.setVisibility(View.INVISIBLE);          		
            			
			webView.setWebViewClient(new AdWebViewClient(this, (byte)0));			
					            	
            		container.addView(webView, params);
			addView(container, params);            	
    			addProgressBar(container);              	
            		this.adContainer = container;
        	} catch (Exception ex) {
            		LogUtils.logDebug("LGUDMPAdView", ex.toString());
		}
	}

	public void setDeliveryURL(String deliveryURL) {
		this.deliveryURL = deliveryURL;
	}

	public void setFullscreen(boolean isFullScreen) {
		this.fullscreen = isFullScreen;
	}

	public void setHouseAD(boolean houseAD) {
		this.houseAD = houseAD;
	}

	public void setIgnoreInterval(boolean ignored) {
		this.ignoreInterval = ignored;
	}

	public void setInterval_afterLanding() {		
		// 200 ms, the same short delay onWindowFocusChanged uses after a landing or a click.
		this.adInterval = 200;
	}

	public void setOnAdListener(AdViewCallback callback) {
		this.onAdListener = callback;
	}

	public void setSlotID(String slotId) {
		this.slotId = slotId;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setVisibility(final int visibility) {
		int current = getVisibility();
		// A view hidden here (not one only empty before its first ad) loads again when shown.
		boolean hidden = super.getVisibility() != View.VISIBLE;

		LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 1");			
		
		// For example, a shown view with no ad yet reports GONE, so setVisibility(VISIBLE) only
		// updates the children and starts no load. A view hidden earlier has hidden set to true
		// and loads again.
		if (current != visibility) {
			LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 2");
			
			synchronized (this) {
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					getChildAt(i).setVisibility(visibility);
				}
				
				LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 3");
				super.setVisibility(visibility);
				
				// Going from GONE to VISIBLE only updates the children, unless the view was hidden
				if (current != 8/*View.GONE*/ || visibility != 0/*View.VISIBLE*/ || hidden) {
					if (visibility == 0/*View.VISIBLE*/) {
						LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 4");
						loadAd();
					} else {
						LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 5");
						scheduleRefresh(false);
						stopTracker();
						removeView(this.adContainer);
						this.adContainer = null;
						destroyWebView(this.webView);
						invalidate();
					}
				}
			}
		}
		
		LogUtils.logDebug("LGUDMPAdView", "setVisibility >>>>>>> 6");
	}

	/**
	 * A forced call reposts message 101 and records lastLandingTime when the interval is positive,
	 * the view is not destroyed and intervals are not ignored; force false cancels the message. If
	 * the slot's stored error is 20 while no container exists, adInterval becomes 0 and the
	 * message is sent with no delay. A forced call with a negative interval does nothing.
	 */
	private void scheduleRefresh(boolean force) {
		if (this.handler != null) {
			if (this.adInterval == 0) {
				this.adInterval = (this.refreshLimit * 1000);
			}
			
			synchronized (this) {
				if (force && this.adInterval > 0 && !this.destroyed && !this.ignoreInterval) {
					if (this.adContainer == null){					
						int errorCode = AdErrorState.getInstance(this.slotId).getError();
						LogUtils.logDebug("LGUDMPAdView", "getError():" + errorCode);
						if (errorCode == 20) {
							this.adInterval = 0;						
						}
					}
						
					this.handler.removeMessages(101);
					this.handler.sendEmptyMessageDelayed(101, this.adInterval);
					this.lastLandingTime = System.currentTimeMillis();
				} else if (!force || this.adInterval == 0) {
					this.handler.removeMessages(101);
				}
			}
		}
	}
	
	/**
	 * Reads the first line of UAD/uadInfo on external storage, trimmed, when storage is mounted or
	 * read-only. A missing file, unmounted storage or any exception falls back to the "lanleno"
	 * preferences. That includes the null line of an empty file. If no id was ever saved, the
	 * result is an empty id.
	 */
	private void loadDeviceId() {
		FileReader fReader = null;
		BufferedReader bReader = null;
		String str = null;
		
		int isReadFailed = 0;
		
		str = Environment.getExternalStorageState();
		if (("mounted".equals(str)) || ("mounted_ro".equals(str))) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File deviceFile = new File(path + File.separator + "UAD" + File.separator + "uadInfo");

			try {
				if(deviceFile.isFile()) {
					fReader = new FileReader(deviceFile);
					bReader = new BufferedReader(fReader, 0x1000);
					
					this.deviceId = bReader.readLine().trim();
					
					LogUtils.logDebug("LGUDMPAdView", "DeviceId Read! " + deviceId);					
				} else {
					isReadFailed = 1;					
				}
			} catch (Exception ex) {
				LogUtils.logDebug("LGUDMPAdView", "DeviceId[R] >> " + ex.getMessage());				
				isReadFailed = 1;
			} finally {
				if (bReader != null) { try { bReader.close(); } catch (Exception ex) {} }
				if (fReader != null) { try { fReader.close(); } catch (Exception ex) {} }
			}
		} else {
			isReadFailed = 1;
		}
		
		if(isReadFailed==1) {
			SharedPreferences settings = getContext().getSharedPreferences("lanleno", 0);
			deviceId = settings.getString("DeviceId", "");
		}
		
		LogUtils.logDebug("LGUDMPAdView", "getDeviceId : " + this.deviceId);		
	}
	
}
