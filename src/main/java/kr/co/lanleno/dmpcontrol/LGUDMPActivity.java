/*
 * Full-screen landing activity for an ad, with the layout chosen by the landing_type intent extra.
 * Type 1 shows a confirmation dialog, and the video player screen is built by initVideo. Types 2
 * and 3 host an LGUDMPAdView. Any other value loads the ad's url in a WebView with a JavaScript
 * bridge. The activity registers itself as the media player, close button and ad view listener,
 * and nearly every ending path goes through onBackPressed, which stops the progress handler and
 * web bridge, sets RESULT_OK and finishes. Views are held through weak references, so every reader
 * checks get() for null. onDestroy reports the played time to the video log URL only when the
 * activity is really finishing.
 */
package kr.co.lanleno.dmpcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.action.LogAction;
import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.ImageSize;
import kr.co.lanleno.dmpcontrol.util.AccelerometerTracker;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

/**
 * The activity itself is every listener, so the player, close button and ad view callbacks all
 * share the fields declared below.
 */
public class LGUDMPActivity extends Activity
implements
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    android.view.View.OnClickListener,
    AdViewCallback{
	
	@Override
	public final void onAdAttached(LGUDMPAdView lguAdView) {
		// Attaching the ad ends this landing: the view is hidden, then onBackPressed sets
		// RESULT_OK and finishes.
		lguAdView.setVisibility(View.GONE);

    	onBackPressed();		
	}

	@Override
	public final void onAdProgress(int state) {
		// States 0, 6 and 7 only hide the loading spinner and keep the screen open; any other
		// state closes the activity. When progressRef was never assigned, these states change
		// nothing.
		switch(state) {
		case 0:
		case 6:
		case 7:
        	if(progressRef != null) {
        		ProgressBar pb = (ProgressBar) progressRef.get();
        		if(pb != null) pb.setVisibility(View.GONE);
        	}
        	break;
		default: 
			onBackPressed();
        	return ;
		}
	}
	
	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Only hiding sets the result; the activity stays open, and a later close sets RESULT_OK
		// again through onBackPressed.
		if(visible == false) {
			this.setResult(RESULT_OK);
		}
	}

	@Override
	public final void onAdHidden() {
	}

	@Override
	public final void onAdShown() {
	}
	
	/**
	 * Weak references let these views be collected with the layout, so every get() may return null
	 * and callers must check.
	 */
	WeakReference videoRef;
	WeakReference progressRef = null;
	WeakReference imageRef;
	/**
	 * Read after WebUtils.downloadImage returns true, as dp values that are converted to pixels
	 * for the banner's layout.
	 */
	ImageSize adSize = new ImageSize();
	adContent ad;
	private LGUDMPAdView lguAdView;
	private WebView webView = null;
	AccelerometerTracker webBridge = null;
	boolean webActive = false;
	/**
	 * Whole seconds. onPrepared resets playedSeconds and takes durationSeconds from the clip, and
	 * playedSeconds is later formatted into the playTime log parameter.
	 */
	int playedSeconds, durationSeconds;
	
	/**
	 * Serves both as the managed dialog id and as the message what for the video progress handler,
	 * so removeMessages(DIALOG_PROGRESS) in onBackPressed cancels the pending progress ticks.
	 */
	static final int    			DIALOG_PROGRESS 		= 101;
	/**
	 * Starts empty, so closeProgressDialog and setDialogMessage do nothing until onCreateDialog
	 * has stored a dialog here.
	 */
	protected SoftReference 		dialogRef 				= new SoftReference(null);
    protected final void closeProgressDialog() {
        ProgressDialog progress = (ProgressDialog) dialogRef.get();
        // After dismissing, the managed dialog is removed so the next request builds a fresh one,
        // and the reference is cleared so a second call does nothing.
        if (progress != null) {
            progress.dismiss();
            removeDialog(DIALOG_PROGRESS);
            if(dialogRef != null) dialogRef.clear();
        }
    }
    
    protected final void setDialogMessage(String msg) {
        ProgressDialog progress = (ProgressDialog) dialogRef.get();
        if (progress != null) {
            progress.setMessage(msg);
        }
    }
    
    /**
     * Taken from the ad's logUrl2 entry when the video screen is built, and extended with a
     * playTime parameter in onDestroy.
     */
    String logUrl;
    Handler handler;
    
    protected static Animation createSlideAnimation() {
        // Slides the view from one full height below its own position up to its resting place over
        // 500 ms, and fill-after keeps it at the end position.
        final TranslateAnimation anim = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,  // From the X type
            0f,                                   // From the X value
            TranslateAnimation.RELATIVE_TO_SELF,  // To the X type
            0f,                                   // To the X value
            TranslateAnimation.RELATIVE_TO_SELF,  // From the Y type
            1.0f,                                 // From the Y value
            TranslateAnimation.RELATIVE_TO_SELF,  // To the Y type
            0f                                    // To the Y value
        );
        anim.setDuration(500L);
        anim.setFillAfter(true);
        return anim;
    }

    // Builds the video player screen with its progress bar, close button and optional banner image
    static void initVideo(LGUDMPActivity activity) {
    	// The black full-screen root replaces any earlier content view. The handler is created
    	// here so that onPrepared can start the progress ticks.
    	RelativeLayout parent = new RelativeLayout(activity);
    	parent.setLayoutParams(new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.FILL_PARENT
    		));
    	parent.setBackgroundColor(Color.BLACK);
    	activity.setContentView(parent);
    	activity.handler = new VideoProgressHandler(activity);

    	VideoView video = new VideoView(activity);
    	activity.videoRef = new WeakReference(video);
    	RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.FILL_PARENT);
    	vp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	video.setVisibility(View.VISIBLE);
    	parent.addView(video, vp);
    	// Completion and error both close the screen; prepare hides the spinner and starts
    	// playback.
    	video.setOnPreparedListener(activity);
    	video.setOnCompletionListener(activity);
    	video.setOnErrorListener(activity);

    	activity.logUrl = activity.ad.get("logUrl2");
    	String videoUrl = "";
    	// Network type 0 selects urlWF, 1 selects url3G and 2 selects url4G. Any other value
    	// leaves the URL empty, so nothing is played, only an error is logged, and the spinner
    	// keeps showing.
    	switch(LogUtils.getNetworkType(activity)) {
    	case 0:
    		videoUrl = activity.ad.get("urlWF");
    		break;
    	case 1:
    		videoUrl = activity.ad.get("url3G");
    		break;
    	case 2:
    		videoUrl = activity.ad.get("url4G");
    		break;
    	}
    	if(!TextUtils.isEmpty(videoUrl)) {
    		video.setVideoURI(Uri.parse(videoUrl));
    	} else {
    		LogUtils.logError("LGUDMPActivity", "video url empty");
    	}

    	// The centred spinner stays visible until onPrepared, or an onAdProgress state of 0, 6 or
    	// 7, hides it.
    	ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
    	activity.progressRef = new WeakReference(progress);
    	RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	pp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	parent.addView(progress, pp);

    	// The close button is decoded from a classpath resource. If decoding fails, no button is
    	// added and the screen ends only on completion, error or back.
    	ImageView closeButton = WebUtils.decodeImageView(parent,
    			activity.getClass().getClassLoader().getResourceAsStream(WebUtils.CLOSE_BUTTON_PATH));
    	if(closeButton != null) {
    		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
    				ViewGroup.LayoutParams.WRAP_CONTENT,
    				ViewGroup.LayoutParams.WRAP_CONTENT);
    		cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		cp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		// Below API level 9, the button is pushed 32 pixels down from the top edge.
    		if(Integer.parseInt(Build.VERSION.SDK) < 9) {
    			cp.topMargin = 32;
    		}
    		parent.addView(closeButton, cp);
    		// An alpha of 100 out of 255 leaves the button mostly transparent; clicking it closes
    		// the activity through onClick.
    		closeButton.setAlpha(100);
    		closeButton.setId(102);
    		closeButton.setOnTouchListener(new ImageTouchListener(activity));
    		closeButton.setOnClickListener(activity);
    	}

    	// A banner is built only when the icon has a non-empty banner URL, and the icon is flagged
    	// visible even if its image then fails to download.
    	if(activity.ad.getIcon() != null && !TextUtils.isEmpty(activity.ad.getIcon().banner)) {
    		activity.ad.getIcon().visible = true;
    		ImageView banner = new ImageView(activity);
    		banner.setScaleType(ImageView.ScaleType.FIT_XY);
    		activity.imageRef = new WeakReference(banner);
    		banner.setVisibility(View.GONE);
    		if(WebUtils.downloadImage(banner, activity.adSize, activity.ad.getIcon().banner)) {
    			// The downloaded size is scaled from dp to pixels, and the banner is anchored at
    			// the bottom centre with a 50-pixel bottom margin.
    			int width = WebUtils.dpToPixels(activity.getBaseContext(), activity.adSize.width);
    			int height = WebUtils.dpToPixels(activity.getBaseContext(), activity.adSize.height);
    			RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(width, height);
    			bp.setMargins(0, 0, 0, 50);
    			bp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    			bp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			parent.addView(banner, bp);
    			banner.setId(102);
    			banner.setOnTouchListener(new ResetAlphaTouchListener(activity));
    			banner.setOnClickListener(new AdClickListener(activity));
    		} else {
    			LogUtils.logError("LGUDMPActivity", "ImageLoad Error");
    		}
    		banner.setVisibility(View.GONE);
    	}
    }

    static void attachWebBridge(LGUDMPActivity activity, WebView view) {
    	// The tracker is created only once per activity and only for a non-null view; later calls
    	// keep the first tracker.
    	if(view != null && activity.webBridge == null) {
    		activity.webBridge = new AccelerometerTracker(activity, view);
    	}
    }

    @Override
    public void onBackPressed() {
    	
    	// Pending ticks are removed before the handler is nulled, so no further progress updates
    	// reach the finishing activity.
    	if(this.handler != null) {
    		this.handler.removeMessages(DIALOG_PROGRESS);
    		this.handler = null;
    	}
    	
    	// The tracker is stopped and released here, and webActive is reset with it.
    	if(webBridge != null) {
    		webBridge.stop();
    		webBridge = null;
    		this.webActive = false;
    	}

    	this.setResult(RESULT_OK);
    	this.finish();
    }
    
    @Override
    public void onClick(View v) {
		onBackPressed();
	}

	@Override
    public void onCompletion(MediaPlayer mp) {
		onBackPressed();
    }
    
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 
		// Intent extras drive the screen: item carries the ad content, and landing_type picks one
		// of four layouts.
		ad = (adContent) getIntent().getParcelableExtra("item");
		int type = getIntent().getIntExtra("landing_type", 0);
				
		// Theme and orientation are set before super.onCreate so the window is created with them.
		// Types 1 and 3 lock landscape fullscreen, 2 is translucent fullscreen, and other values
		// get a normal window without a title bar.
		switch(type) {
			case 1:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
				break;
			case 2:
				setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				break;
				case 3:
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
					break;
			default:
				setTheme(android.R.style.Theme_NoTitleBar);
				break;
		}
		
	    super.onCreate(savedInstanceState);
	    
	    switch(type) {
	    case 1:
	        // Nothing is built here yet; OK is handled by ConfirmDialogListener and cancel by
	        // BackPressDialogListener.
	        new AlertDialog.Builder(this)
	            .setMessage("Wi-fi가 아닌 3G망 등으로 연결될 경우 과도한 데이터요금이 발생할 수 있습니다")
	            .setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this))
	            .setNegativeButton(android.R.string.cancel, new BackPressDialogListener(this))
	            .create()
	            .show();
	    	break;
	    case 2:
	    case 3:
	    	
	    	RelativeLayout parent = new RelativeLayout(this);
	    	parent.setLayoutParams(new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.FILL_PARENT,
	    			ViewGroup.LayoutParams.FILL_PARENT
	    		));
	    	// The root is transparent, so with the type 2 translucent theme whatever lies beneath
	    	// shows around the centred ad view.
	    	parent.setBackgroundColor(Color.TRANSPARENT);
	    	setContentView(parent);
			
			// The ad view is built from the slotid, housead and url extras, not from the item
			// parcel. It reports back through the AdViewCallback methods at the top of the class.
			lguAdView = new LGUDMPAdView(
					this, 
					LGUDMPAdContainer.defaultTextColor,
					LGUDMPAdContainer.defaultBackgroundColor,
					getIntent().getStringExtra("slotid"), 
					getIntent().getBooleanExtra("housead", false),
					getIntent().getStringExtra("url")
			);
			LogUtils.logDebug("LGUDMPActivity", "initFullscreenImage >>>>>>> 1");
			
			
			LogUtils.logDebug("LGUDMPActivity", "initFullscreenImage >>>>>>> 2");
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			parent.addView(lguAdView, rp);
	    	lguAdView.setOnAdListener(this);
			LogUtils.logDebug("LGUDMPActivity", "initFullscreenImage >>>>>>> 3");
	    	lguAdView.setVisibility(View.VISIBLE);
			
			LogUtils.logDebug("LGUDMPActivity", "initFullscreenImage >>>>>>> 4");
	    	break;
	    default:
	    	webActive = false;
	    	
	    	// Without an item, the WebView is given an empty string to load.
	    	String adUrl = (ad != null ? ad.get("url") : ""); 
	    	
	    	FrameLayout flParent = new FrameLayout(this);
	    	flParent.setLayoutParams(new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.FILL_PARENT,
	    			ViewGroup.LayoutParams.FILL_PARENT
	    		));
	    	flParent.setBackgroundColor(Color.TRANSPARENT);
	    	setContentView(flParent);

	    	webView = new WebView(this);
	    	webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    	webView.getSettings().setJavaScriptEnabled(true);
	    	webView.getSettings().setDomStorageEnabled(true);
	    	// Pages that declare no charset are decoded as EUC-KR.
	    	webView.getSettings().setDefaultTextEncodingName("euc-kr");
	    	webView.getSettings().setPluginsEnabled(true);
	    	webView.getSettings().setBuiltInZoomControls(true);
	    	webView.getSettings().setSupportZoom(true);
	    	webView.getSettings().setDisplayZoomControls(false);
	    	webView.setWebChromeClient(new AlertWebChromeClient(this));
	    	// Pages can call the ActivityHolder methods through the LGUPlusSDK JavaScript object.
	    	webView.addJavascriptInterface(new ActivityHolder(this), "LGUPlusSDK");
	    	webView.setWebViewClient(new ActivityWebViewClient(this));
	    	
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    			ViewGroup.LayoutParams.FILL_PARENT, 
	    			ViewGroup.LayoutParams.FILL_PARENT);
	    	flParent.addView(webView, lp);
	    	webView.loadUrl(adUrl);

	    	break;
	    }
	 }

	@Override
	protected Dialog onCreateDialog( int id ) {
	   // Only DIALOG_PROGRESS yields a dialog, and any other id returns null. The new dialog is
	   // also kept in dialogRef so closeProgressDialog and setDialogMessage can reach it.
	   ProgressDialog dialog = null;
	   switch ( id ) {
	   case DIALOG_PROGRESS :
		   dialogRef = new SoftReference(dialog = new ProgressDialog(this));
		   break;
	   }
	   return dialog;
	}

	@Override
	protected void onDestroy() {
		
		// Cleanup and the play-time log run only on a real finish, not when the system destroys
		// the activity to recreate it.
		if(this.isFinishing()) {
			if(webView != null) {
				webView.destroy();
				webView = null;
			}

	    	if(this.lguAdView != null) {
	    		lguAdView.destroy();
	    	}
	    	
	    	if(!TextUtils.isEmpty(logUrl)) {
	    		// The log is sent only while the VideoView can still be reached, with
	    		// playedSeconds formatted by WebUtils.formatSeconds and appended as the playTime
	    		// parameter.
	    		VideoView vv = (VideoView) videoRef.get();
	    		if(vv != null) {
	    			String pos = WebUtils.formatSeconds(this.playedSeconds);
	    			this.logUrl += "&playTime=" + pos;
	    			 
	    			new LogAction(logUrl).doAction(vv);
	    		}
	    	}
		}
		
		super.onDestroy();
	}

	// Error
	@Override 
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.logDebug("LGUDMPActivity", "MediaPlayer - onError");
     	this.onBackPressed();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion; the screen is already closing.
		return true;
	}

	@Override 
	public void onPrepared(MediaPlayer mp) { 
	    this.playedSeconds = this.durationSeconds = 0;

		if(progressRef != null) {
    		ProgressBar pb = (ProgressBar) progressRef.get();
    		if(pb != null) pb.setVisibility(View.GONE);
    	}
		
	    VideoView loadedVideo = (VideoView) videoRef.get();
	    if(loadedVideo != null) { 
	    	// getDuration is in milliseconds and integer division truncates, so a 30500 ms clip
	    	// gives durationSeconds 30.
	    	durationSeconds = loadedVideo.getDuration() / 1000;
	        loadedVideo.start();
        }
	    
	    // This first DIALOG_PROGRESS message starts the updates processed by VideoProgressHandler.
	    // It is skipped once onBackPressed has nulled the handler.
	    if(handler != null)
	    	handler.sendEmptyMessage(DIALOG_PROGRESS);
	} 
}
