/*
 * Plays a video ad inside the container. prepare runs from the base constructor; it stores weak
 * references and picks the video and log URLs. start creates the ProgressHandler timer and asks
 * the user to confirm, and only OK leads to initVideoView, which builds the views and loads the
 * video. onPrepared then starts playback and the tick chain. Playback ends either by completion or
 * by the close button. Both paths mark the display finished, send the log with the play time once,
 * post 102 to the ad's handler and stop the ticks.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.AdErrorState;
import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.action.BaseAction;
import kr.co.lanleno.dmpcontrol.action.LogAction;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;
import kr.co.lanleno.dmpcontrol.util.WebUtils;
import kr.co.lanleno.dmpcontrol.main.AdBase;

public final class VideoAdDisplay extends BaseDisplay implements MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * These are weak references: each get() may return null once the referent is collected.
     */
    protected WeakReference progressRef;
    protected WeakReference containerRef;
    protected WeakReference videoRef;
    protected WeakReference adInfoRef;
    protected WeakReference imageRef;
    protected String videoUrl;
    /**
     * Emptied after the log is sent, which is how the other end paths know not to send it again.
     */
    protected String logUrl;
    /**
     * The ProgressHandler created in start; null before start and after playback ends.
     */
    Handler timer;
    /**
     * Video length in whole seconds, set in onPrepared; while it is 0, the icon logic stays off.
     */
    int durationSeconds;
    /**
     * Furthest playback position seen, in milliseconds, written by ProgressHandler.
     */
    int playedMillis;
    private boolean finished = false;
    
    public VideoAdDisplay(LGUDMPAdContainer container, AdBase adInfo,
    		AdWebViewCallback listener) {
    	super(container, adInfo, listener);
    }

	/**
	 * 비디오뷰, 진행표시, 닫기 버튼과 아이콘 이미지를 컨테이너에 추가한다
	 */
	void initVideoView() {
		// Returns quietly if the container has been collected.
		LGUDMPAdContainer container = (LGUDMPAdContainer) containerRef.get();
		if (container == null) {
			return;
		}

		VideoView video = new VideoView(container.getContext());
		videoRef = new WeakReference(video);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(video, videoParams);
		video.setOnPreparedListener(this);
		video.setOnCompletionListener(this);
		// With no URL for the current network, the view is still added but nothing is loaded.
		if (!TextUtils.isEmpty(videoUrl)) {
			video.setVideoURI(Uri.parse(videoUrl));
		}
		// The spinner stays up until onPrepared hides it.
		ProgressBar progressbar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyle);
		progressRef = new WeakReference(progressbar);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(progressbar, progressParams);
		// The close image is read from the classpath; if it is missing, no close button is added.
		InputStream inputstream = getClass().getClassLoader().getResourceAsStream("res/drawable-hdpi/lpudmp_res_btn_close.png");
		if (inputstream != null) {
			ImageView closeView = WebUtils.decodeImageView(container, inputstream);
			if (closeView != null) {
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// Build.VERSION.SDK is the API level as a string; below 9, the button moves down
				// by 32 pixels.
				if (Integer.parseInt(Build.VERSION.SDK) < 9) {
					closeParams.topMargin = 32;
				}

				container.addView(closeView, closeParams);
				AdBase adbase = (AdBase) adInfoRef.get();
				if (adbase != null) {
					// The close button is shown only for ads whose isFree() is true.
					closeView.setVisibility(adbase.isFree() ? View.VISIBLE : View.GONE);
				}

				closeView.setAlpha(100);
				closeView.setId(102);
				closeView.setOnTouchListener(new CloseButtonTouchListener(this));
				// Its click goes to this.onClick, which ends the ad.
				closeView.setOnClickListener(this);
			}
		}
		AdBase adInfo = (AdBase) adInfoRef.get();
		if (adInfo != null) {
			if (adInfo.getContent().getIcon() != null && !TextUtils.isEmpty(adInfo.getContent().getIcon().banner)) {
				// Marking the icon visible lets ProgressHandler reveal it later; ProgressHandler
				// clears the mark once the display time is over.
				adInfo.getContent().getIcon().visible = true;
				ImageView iconView = new ImageView(container.getContext());
				imageRef = new WeakReference(iconView);
				iconView.setVisibility(View.GONE);
				if (WebUtils.downloadImage(iconView, this, adInfo.getContent().getIcon().banner)) {
					// The inherited width and height are treated as dp here and converted to
					// pixels.
					int iconWidth = WebUtils.dpToPixels(container.getContext(), width);
					int iconHeight = WebUtils.dpToPixels(container.getContext(), height);
					RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
					iconParams.setMargins(0, 0, 0, 50);
					iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					container.addView(iconView, iconParams);
					iconView.setId(102);
					iconView.setOnTouchListener(new ThumbTouchListener(this));
					iconView.setOnClickListener(new AdClickListener(this));
				} else {
					// When the image cannot be loaded, the icon is never added to the container
					// and the slot's error state is set to 2.
					LogUtils.logError("dispVideo", "ImageLoad Error");
					AdErrorState.getInstance(container.getAdItem().getSlotId()).setError(2);
				}

				// Hidden in both cases; ProgressHandler reveals it at the begin time.
				iconView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void start() {
		LogUtils.logDebug("dispVideo", "lateInit");
		// The timer exists before the dialog is shown, so it is ready when onPrepared posts the
		// first tick.
		timer = new ProgressHandler(this);
		LogUtils.logDebug("dispVideo", "initVideoView()");
		LGUDMPAdContainer container = (LGUDMPAdContainer) containerRef.get();
		if (container == null) {
			return;
		}
		
		// Playback waits on this dialog: OK runs initVideoView, and Cancel ends the ad through
		// WarningCancelListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext());
		builder.setMessage("Wi-fi\uac00 \uc544\ub2cc 3G\ub9dd \ub4f1\uc73c\ub85c \uc5f0\uacb0\ub420 \uacbd\uc6b0 \uacfc\ub3c4\ud55c \ub370\uc774\ud130\uc694\uae08\uc774 \ubc1c\uc0dd\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4");
		builder.setPositiveButton(android.R.string.ok, new WarningConfirmListener(this));
		builder.setNegativeButton(android.R.string.cancel, new WarningCancelListener(this));
		builder.create().show();
	}

	@Override
	public final void dispose(LGUDMPAdView parent) {
		LogUtils.logDebug("dispVideo", "removeBefore");
		// Stops the tick chain, so ProgressHandler no longer reads this display.
		if (timer != null) {
			timer.removeMessages(101);
			timer = null;
		}
		// onClick, onCompletion and the cancel path all empty logUrl after sending, so this sends
		// only when none of them ran.
		if (!TextUtils.isEmpty(logUrl)) {
			String playTimeString = WebUtils.formatSeconds(playedMillis);
			logUrl = logUrl + "&playTime=" + playTimeString;
            BaseAction action = new LogAction(logUrl);
            action.performAction(parent);
		}
	}
	
	@Override
	protected final boolean prepare(LGUDMPAdContainer container, AdBase adInfo,
			AdWebViewCallback listener) {
		finished = false;
		containerRef = new WeakReference(container);
		adInfoRef = new WeakReference(adInfo);
		// Any network type other than 0, 1 or 2 leaves videoUrl null, and initVideoView then loads
		// nothing.
		int networkType = LogUtils.getNetworkType(container.getContext());
		
		// 0: Wi-Fi, 1: 3G, 2: 4G
		switch (networkType) {
		case 0:
			videoUrl = adInfo.getContent().get("urlWF");
			break;
		case 1:
			videoUrl = adInfo.getContent().get("url3G");
			break;
		case 2:
			videoUrl = adInfo.getContent().get("url4G");
			break;
		}
		logUrl = adInfo.getContent().get("logUrl2");
		
		// prepare never returns false, so construction fails here only if a lookup throws.
		return true;
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final void onClick(View view) {
		// Reached from the close button; the display counts as finished as soon as this runs.
		finished = true;
		VideoView video = (VideoView) videoRef.get();
		if (video != null) {
			video.stopPlayback();
		}
		Handler handler = (Handler) handlerRef.get();
		if (handler != null) {
			// Posts 102 to the ad's handler, as onCompletion and the cancel path also do.
			handler.sendEmptyMessage(102);
		}
		if (!TextUtils.isEmpty(logUrl)) {
			String playTimeString = WebUtils.formatSeconds(playedMillis);
			logUrl = logUrl + "&playTime=" + playTimeString;
            // The log gets a copy of the URL with playTime appended; emptying logUrl right after
            // keeps dispose from sending it again.
            BaseAction action = new LogAction(new String(logUrl));
            logUrl = "";
            action.performAction((View) containerRef.get());
		}
		if (timer != null) {
			timer.removeMessages(101);
			timer = null;
		}
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		LogUtils.logDebug("dispVideo", "onCompletion");
		finished = true;
		
		if (!TextUtils.isEmpty(logUrl)) {
			String playTimeString = WebUtils.formatSeconds(playedMillis);
			logUrl = logUrl + "&playTime=" + playTimeString;
            BaseAction action = new LogAction(new String(logUrl));
            logUrl = "";
            action.performAction((View) containerRef.get());
		}
		
		Handler handler = (Handler) handlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(102);
		}
		// Ends the tick chain started in onPrepared.
		timer.removeMessages(101);
		timer = null;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		LogUtils.logDebug("dispVideo", "onPrepared");
		ProgressBar progressBar = (ProgressBar) progressRef.get();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		VideoView video = (VideoView) videoRef.get();
		if (video != null) {
			// Integer division: 30500 ms gives 30.
			durationSeconds = video.getDuration() / 1000;
			video.start();
		}
		
		if (timer != null) {
			AdBase adInfo = (AdBase) adInfoRef.get();
			if (adInfo != null && adInfo.getContent().getIcon() != null) {
				int startSeconds = adInfo.getContent().getIcon().begin;
				if (startSeconds >= 0) {
					// Delay is the icon's begin time in milliseconds, e.g. begin 3 gives 3000.
					timer.sendEmptyMessageDelayed(102, 
							startSeconds * 1000);
				} else {
					// A negative start counts back from the end of the video.
					int realDelay = (durationSeconds + startSeconds) * 1000;
					// With durationSeconds 30 and begin -10, the delay is 20000 ms.
					timer.sendEmptyMessageDelayed(102, realDelay);
				}
			}
			// Starts the tick chain; ProgressHandler posts it again every 500 ms.
			timer.sendEmptyMessage(101);
		}
	}
}
