package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK: told what happens to a full-page ad.
 */
public interface CaulyInterstitialAdListener {
    void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean chargeable);

    void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int code, String message);

    void onClosedInterstitialAd(CaulyInterstitialAd ad);
}
