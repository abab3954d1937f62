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
    protected WeakReference progressRef;
    protected WeakReference containerRef;
    protected WeakReference videoRef;
    protected WeakReference adInfoRef;
    protected WeakReference imageRef;
    protected String videoUrl;
    protected String logUrl;
    Handler timer;
    int durationSeconds;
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
		LGUDMPAdContainer container = (LGUDMPAdContainer) containerRef.get();
		if (container == null) {
			return;
		}

		VideoView video = new VideoView(container.getContext());
		videoRef = new WeakReference(video);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(video, layoutparams);
		video.setOnPreparedListener(this);
		video.setOnCompletionListener(this);
		if (!TextUtils.isEmpty(videoUrl)) {
			video.setVideoURI(Uri.parse(videoUrl));
		}
		ProgressBar progressbar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyle);
		progressRef = new WeakReference(progressbar);
		RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(progressbar, layoutparams1);
		InputStream inputstream = getClass().getClassLoader().getResourceAsStream("res/drawable-hdpi/lpudmp_res_btn_close.png");
		if (inputstream != null) {
			ImageView imageview = WebUtils.decodeImageView(container, inputstream);
			if (imageview != null) {
				RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				if (Integer.parseInt(Build.VERSION.SDK) < 9) {
					layoutparams2.topMargin = 32;
				}

				container.addView(imageview, layoutparams2);
				AdBase adbase = (AdBase) adInfoRef.get();
				if (adbase != null) {
					imageview.setVisibility(adbase.isFree() ? View.VISIBLE : View.GONE);
				}

				imageview.setAlpha(100);
				imageview.setId(102);
				imageview.setOnTouchListener(new CloseButtonTouchListener(this));
				imageview.setOnClickListener(this);
			}
		}
		AdBase adbase1 = (AdBase) adInfoRef.get();
		if (adbase1 != null) {
			if (adbase1.getContent2().getIcon() != null && !TextUtils.isEmpty(adbase1.getContent2().getIcon().banner)) {
				adbase1.getContent2().getIcon().visible = true;
				ImageView imageview1 = new ImageView(container.getContext());
				imageRef = new WeakReference(imageview1);
				imageview1.setVisibility(View.GONE);
				if (WebUtils.downloadImage(imageview1, this, adbase1.getContent2().getIcon().banner)) {
					int iconWidth = WebUtils.dpToPixels(container.getContext(), width);
					int iconHeight = WebUtils.dpToPixels(container.getContext(), height);
					RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
					layoutparams3.setMargins(0, 0, 0, 50);
					layoutparams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
					container.addView(imageview1, layoutparams3);
					imageview1.setId(102);
					imageview1.setOnTouchListener(new ThumbTouchListener(this));
					imageview1.setOnClickListener(new AdClickListener(this));
				} else {
					LogUtils.logError("dispVideo", "ImageLoad Error");
					AdErrorState.getInstance(container.getAdItem().getAdUrl()).setError(2);
				}

				imageview1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void start() {
		LogUtils.logDebug("dispVideo", "lateInit");
		timer = new ProgressHandler(this);
		LogUtils.logDebug("dispVideo", "initVideoView()");
		LGUDMPAdContainer container = (LGUDMPAdContainer) containerRef.get();
		if (container == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext());
		builder.setMessage("Wi-fi\uac00 \uc544\ub2cc 3G\ub9dd \ub4f1\uc73c\ub85c \uc5f0\uacb0\ub420 \uacbd\uc6b0 \uacfc\ub3c4\ud55c \ub370\uc774\ud130\uc694\uae08\uc774 \ubc1c\uc0dd\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4");
		builder.setPositiveButton(android.R.string.ok, new WarningConfirmListener(this));
		builder.setNegativeButton(android.R.string.cancel, new WarningCancelListener(this));
		builder.create().show();
	}

	@Override
	public final void dispose(LGUDMPAdView parent) {
		LogUtils.logDebug("dispVideo", "removeBefore");
		if (timer != null) {
			timer.removeMessages(101);
			timer = null;
		}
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
		int networkType = LogUtils.getNetworkType(container.getContext());
		
		// 0: Wi-Fi, 1: 3G, 2: 4G
		switch (networkType) {
		case 0:
			videoUrl = adInfo.getContent2().get("urlWF");
			break;
		case 1:
			videoUrl = adInfo.getContent2().get("url3G");
			break;
		case 2:
			videoUrl = adInfo.getContent2().get("url4G");
			break;
		}
		logUrl = adInfo.getContent2().get("logUrl2");
		
		return true;
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final void onClick(View view) {
		finished = true;
		VideoView video = (VideoView) videoRef.get();
		if (video != null) {
			video.stopPlayback();
		}
		Handler handler = (Handler) handlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(102);
		}
		if (!TextUtils.isEmpty(logUrl)) {
			String playTimeString = WebUtils.formatSeconds(playedMillis);
			logUrl = logUrl + "&playTime=" + playTimeString;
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
			durationSeconds = video.getDuration() / 1000;
			video.start();
		}
		
		if (timer != null) {
			AdBase adInfo = (AdBase) adInfoRef.get();
			if (adInfo != null && adInfo.getContent2().getIcon() != null) {
				int startSeconds = adInfo.getContent2().getIcon().begin;
				if (startSeconds >= 0) {
					timer.sendEmptyMessageDelayed(102, 
							startSeconds * 1000);
				} else {
					// A negative start counts back from the end of the video.
					int realDelay = (durationSeconds + startSeconds) * 1000;
					timer.sendEmptyMessageDelayed(102, realDelay);
				}
			}
			timer.sendEmptyMessage(101);
		}
	}
}
