/*
 * Runs one ad slot. start stores the activity, container and config source, then queues a reload
 * that the handler delivers to reinit. reinit picks an ad unit, resets the old adapter, builds a
 * new one for the unit's network and initializes it. The adapter's callbacks reach
 * AdControllerListener, which shows the adapter and queues the next reload. scheduleLoad keeps at
 * most one reload message (what 901) queued, and release cancels it and clears every reference.
 */
package com.dravador.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.dravador.common.AdUnit;
import com.dravador.common.ConfigProvider;
import com.dravador.common.NetworkUtils;

public final class AdController
{
	/**
	 * 이동통신사광고 인식기 리스너
	 */
	AdAdapterListener adapterListener;
	/**
	 * 마지막 전면광고 출력시간
	 */
	static long lastShownTime;
	/**
	 * 전면광고 요청 여부
	 */
	boolean interstitialPending;
	/**
	 * 시작
	 * @param activity
	 * @param container
	 * @param configSource
	 * @param interstitial
	 */
	public final void start(Activity activity, ViewGroup container, ConfigProvider configSource, boolean interstitial) {
		
		this.activity = activity;
		this.container = container;
		this.configSource = configSource;
		this.interstitialPending = interstitial;
		
		// Interstitials are suppressed until fullpageImpRateSec seconds have passed since the last
		// one. With a rate of 60 and one shown 30 seconds ago, nextAllowed is 30 seconds ahead, so
		// this run asks for banners only.
		int lastDelay = 1000 * this.configSource.getConfig().getFullpageImpRateSec();
		long nextAllowed = lastShownTime + lastDelay;
		if(nextAllowed > System.currentTimeMillis())
			this.interstitialPending = false;
		scheduleLoad(0);
	}
	
	/**
	 * sec초 후 광고 재설정 예약 (네트워크 불가 시 10초)
	 * @param sec
	 */
	public final void scheduleLoad(int sec) {
		// When offline, the requested delay is ignored and the retry waits 10 seconds. Removing
		// any queued 901 first keeps a single pending reload, so scheduleLoad(0) followed at once
		// by scheduleLoad(30) reloads after 30 seconds.
		if(NetworkUtils.isNetworkAvailable(this.activity)) {
			Message msg = handler.obtainMessage(901, null);
			handler.removeMessages(901);
			handler.sendMessageDelayed(msg, (sec) * 1000);
		} else {
			Message msg = handler.obtainMessage(901, null);
			handler.removeMessages(901);
			handler.sendMessageDelayed(msg, 10 * 1000);
		}

	}
	
	/**
	 * 중지
	 */
	public final void release() {
		// Cancelling first stops a queued reload from building a new adapter during teardown; the
		// adapter is hidden and reset before the references are cleared.
		cancelScheduled();
		updateVisibility(null);
		if(container != null)
			container.removeAllViews();
		if(adapter != null) {
			adapter.reset();
			adapter = null;
		}
		activity = null;
		container = null;
		configSource = null;
	}
	
	/**
	 * 대기삭제
	 */
	private void cancelScheduled() {
		handler.removeMessages(901);
	}

	/**
	 * 선택된 어댑터만 표시
	 * @param selectedAdapter
	 */
	void updateVisibility(AdAdapter selectedAdapter) {
		// Only the current adapter is touched: it is shown when it is the one passed in and hidden
		// otherwise, so null hides it.
		if(adapter != null) { 
			if(selectedAdapter == adapter) {
				adapter.show();
			} else {
				adapter.hide();
			}
		}
	}

	/**
	 * 액티비티
	 */
	Activity activity;
	/**
	 * 하부컨테이너
	 */
	ViewGroup container;
	/**
	 * 이동통신사광고설정
	 */
	ConfigProvider configSource;
	/**
	 * 이동통신사광고 인식기
	 */
	AdAdapter adapter;
	/**
	 * 광고 재설정 메시지 핸들러
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new AdHandler(this);
	
	/**
	 * 생성자
	 */
	public AdController() {
		adapterListener = new AdControllerListener(this);
	}
	
	/**
	 * 이동통신사광고 재 초기 설정
	 */
	void reinit() {
		Activity activity = this.activity;
		
		// After release activity is null, so a late reload does nothing.
		if(activity == null)
			return;

		try {
			// With no ad unit picked, the current adapter stays as it is and no further reload is
			// queued.
			AdUnit adUnit = configSource.getConfig().pickAdUnit(activity);
			if(adUnit == null)
				return;
			
			updateVisibility(null);
	
			if(adapter != null) {
				adapter.reset();
				adapter = null;
			}
			if("admob".equals(adUnit.network))
				adapter = new AdmobAdapter();
			else if("cauly".equals(adUnit.network))
				adapter = new CaulyAdapter();
			else if("adpost".equals(adUnit.network))
				adapter = new AdpostAdapter();
			else if("adsquare".equals(adUnit.network))
				adapter = new AdsquareAdapter();
			else if("uplus".equals(adUnit.network))
				adapter = new UplusAdapter();
			else {
				// An unknown network name leaves adapter null, which leads to a retry after one
				// second below.
				Log.e(this.getClass().getName(), "Invalid Ad name: " + adUnit.network);
			}
	
			if(adapter != null) {
				// A false result from initialize queues nothing here; on true a reload is queued
				// after impressionSec seconds, which a later callback may replace.
				if(adapter.initialize(activity, container, adUnit, adapterListener, interstitialPending)) {
					scheduleLoad(adUnit.impressionSec);
				}
			} else {
				scheduleLoad(1);
			}
		} catch(Throwable ex) {
			Log.e(this.getClass().getName(), "reinit: " + ex);
			scheduleLoad(1);
		}
	}
}
