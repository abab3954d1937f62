/*
 * Forwards banner outcomes from the ads SDK to the controller's listener. Every failure, whatever
 * its error code, becomes onAdFailed, and a received ad becomes a loaded, non-interstitial result.
 */
package com.dravador.ads;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class AdmobBannerListener implements AdListener {

	final AdmobAdapter owner;

    AdmobBannerListener(AdmobAdapter admobadapter) {
        owner = admobadapter;
    }

    public void onDismissScreen(Ad ad) {
    }

    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorcode) {
        if(errorcode == AdRequest.ErrorCode.NO_FILL || errorcode == AdRequest.ErrorCode.INTERNAL_ERROR || errorcode == AdRequest.ErrorCode.INVALID_REQUEST || errorcode == AdRequest.ErrorCode.NETWORK_ERROR) {
            ;
        }
        // listener is null after reset, so callbacks from a torn-down adapter are dropped.
        if(owner.listener != null)
            owner.listener.onAdFailed();
    }

    public void onLeaveApplication(Ad ad) {
    }

    public void onPresentScreen(Ad ad) {
    }

    public void onReceiveAd(Ad ad) {
        if(owner.listener != null)
            owner.listener.onAdResult(owner, true, false);
    }
}
