/*
 * Drives the Cauly interstitial: when it closes or fails, the adapter falls back to a banner, and
 * a received ad is shown and reported as a loaded interstitial.
 */
package com.dravador.ads;

import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

final class CaulyInterstitialListener implements CaulyInterstitialAdListener {
	final CaulyAdapter owner;

	CaulyInterstitialListener(CaulyAdapter caulyadapter) {
		this.owner = caulyadapter;
	}

	@Override
	public final void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
		owner.loadBanner();
	}

	@Override
	public final void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int code, String msg) {
		owner.loadBanner();
	}

	@Override
	public final void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean paramBoolean) {
		// The SDK's boolean is not consulted; showing depends only on interstitial mode and a
		// non-null ad.
		if ((this.owner.interstitial) && (caulyInterstitialAd != null)) {
			caulyInterstitialAd.show();
			if (this.owner.listener != null)
				this.owner.listener.onAdResult(this.owner, true, true);
		}
	}
}
