package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: an ad that loads.
 */
public interface Ad {
    boolean isReady();

    void loadAd(AdRequest request);

    void stopLoading();
}
