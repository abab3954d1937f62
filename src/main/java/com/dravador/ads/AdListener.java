/*
 * Adapts the ad view's callbacks to the owning UplusAdapter's listener. A shown ad is reported
 * through onAdResult with true and false, and a hidden ad through onAdFailed. Progress, attach and
 * visibility events are dropped.
 */
package com.dravador.ads;

import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.AdViewCallback;

/**
 * 광고 리스너 클래스
 *
 */
final class AdListener implements AdViewCallback
{
	/** adapter */
	final UplusAdapter adBanner;
	
	/**
	 * 광고 리스너 클래스
	 * @param bann UplusAdapter
	 */
	AdListener(UplusAdapter bann)
	{
		this.adBanner = bann;
	}
	
	/**
	 * 리스너에 광고 결과를 알린다.
	 */
	@Override
	public final void onAdShown()
	{
		// Each forward reads the adapter's listener at call time, so a listener that is set or
		// cleared later still takes effect.
		if(adBanner.listener != null)
			adBanner.listener.onAdResult(adBanner, true, false);
	}

	@Override
	public final void onAdProgress(int progress) {}

	/**
	 * 리스너에 광고 실패를 알린다.
	 */
	@Override
	public final void onAdHidden()
	{
		if(adBanner.listener != null)
			adBanner.listener.onAdFailed();
	}

	@Override
	public final void onAdAttached(LGUDMPAdView adView) {}

	@Override
	public final void onVisibilityChanged(boolean flag) {}
}
