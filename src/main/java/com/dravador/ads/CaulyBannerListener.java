/*
 * Reports Cauly banner results to the controller, but only while the adapter still holds a banner
 * view and a listener.
 */
package com.dravador.ads;

import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

final class CaulyBannerListener implements CaulyAdViewListener {
	final CaulyAdapter owner;

	CaulyBannerListener(CaulyAdapter caulyAdapter) {
		this.owner = caulyAdapter;

		// This listener is built from CaulyAdapter's constructor, before loadBanner assigns
		// adView, so no reload happens on that path.
		if (this.owner.adView != null)
			this.owner.adView.reload();
	}

	public final void onCloseLandingScreen(CaulyAdView caulyadview) {
	}

	public final void onFailedToReceiveAd(CaulyAdView caulyadview, int i,
			String s) {
		if (this.owner.adView != null) {
			if (this.owner.listener != null)
				this.owner.listener.onAdFailed();
		}
	}

	public final void onReceiveAd(CaulyAdView caulyadview, boolean flag) {
		if (this.owner.listener != null) {
			if (this.owner.adView != null) {
				// A false flag reaches the controller as a failed result and queues a reload.
				this.owner.listener.onAdResult(this.owner, flag, false);
			}
		}
	}

	public final void onShowLandingScreen(CaulyAdView caulyadview) {
	}
}
