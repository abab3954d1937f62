package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK: told what happens to a banner.
 */
public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView view, boolean chargeable);

    void onFailedToReceiveAd(CaulyAdView view, int code, String message);

    void onShowLandingScreen(CaulyAdView view);

    void onCloseLandingScreen(CaulyAdView view);
}
