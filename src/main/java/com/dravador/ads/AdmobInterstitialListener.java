/*
 * Handles the interstitial lifecycle: a dismissed or failed interstitial falls back to a banner
 * through loadBanner, and a received one is shown and reported as a loaded interstitial.
 */
package com.dravador.ads;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class AdmobInterstitialListener implements AdListener {

    final AdmobAdapter owner;

    AdmobInterstitialListener(AdmobAdapter admobAdapter) {
        owner = admobAdapter;
    }

    public void onDismissScreen(Ad ad) {
    		owner.loadBanner();
    }

    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorcode) {
    		owner.loadBanner();
    }

    public void onLeaveApplication(Ad ad) {
    }

    public void onPresentScreen(Ad ad) {
    }

    public void onReceiveAd(Ad ad) {
        // Shows only the ad this adapter still owns, and only while it is in interstitial mode and
        // the ad is ready to display.
        if(owner.interstitial && owner.interstitialAd != null && ad == owner.interstitialAd && owner.interstitialAd.isReady()) {
            owner.interstitialAd.show();
            if(owner.listener != null)
                owner.listener.onAdResult(owner, true, true);
        }
    }
}
