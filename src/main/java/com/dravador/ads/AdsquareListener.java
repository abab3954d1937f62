/*
 * Forwards the TellaZo load outcome to the controller while holding the adapter's lock; a load is
 * always reported as a banner, after interstitial is cleared.
 */
package com.dravador.ads;

final class AdsquareListener implements tellazo.siquis.TellaZoListener {

    final AdsquareAdapter owner;

    AdsquareListener(AdsquareAdapter adsquareadapter) {
        owner = adsquareadapter;
    }

    @Override
    public void onAdFailed() {
        synchronized(owner) {
            if(owner.listener != null)
                owner.listener.onAdFailed();
        }
    }

    @Override
    public void onAdLoaded() {
        synchronized(owner) {
            owner.interstitial = false;
            if(owner.listener != null)
                owner.listener.onAdResult(owner, true, false);
        }
    }
}
