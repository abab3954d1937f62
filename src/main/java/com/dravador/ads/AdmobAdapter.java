/*
 * Wraps the Google Mobile Ads SDK for one ad unit. initialize either requests an interstitial or
 * builds a banner, and the two listeners report back to the controller. When an interstitial is
 * dismissed or fails, its listener calls loadBanner, so the same adapter falls back to a banner.
 * Banners start hidden and become visible only when the controller calls show after a successful
 * load.
 */
package com.dravador.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.dravador.common.AdUnit;

public final class AdmobAdapter extends AdAdapter {
    private AdView bannerView;
    private AdListener bannerListener;
    private AdListener interstitialListener;
    InterstitialAd interstitialAd;

    public AdmobAdapter() {
        bannerListener = new AdmobBannerListener(this);
        interstitialListener = new AdmobInterstitialListener(this);
    }

    final void loadBanner() {
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The null check makes interstitial callbacks that arrive after reset do nothing, since
        // reset clears container.
        if(container != null) {
            if(container != null)
                container.removeAllViews();
            bannerView = new AdView(activity, AdSize.SMART_BANNER, config.unitId);
            bannerView.setGravity(Gravity.CENTER_HORIZONTAL);
            bannerView.setLayoutParams(layoutparams);
            bannerView.setAdListener(bannerListener);
            bannerView.loadAd(new AdRequest());
        		container.addView(bannerView);
            // Kept hidden until onReceiveAd makes the controller call show.
            hide();
        }
    }

    @Override
    public void reset() {
        // Teardown errors are swallowed so super.reset always runs; it must come last because
        // removeView needs container.
        try {
            if(bannerView != null) {
            		container.removeView(bannerView);
                bannerView.stopLoading();
                bannerView.destroy();
                bannerView = null;
            }
        } catch(Throwable throwable) {}
        if(interstitialAd != null) {
            interstitialAd.stopLoading();
            interstitialAd = null;
        }
        super.reset();
    }

    @Override
    public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial) {
        boolean flag = true;
        // On a mismatched unit or missing container, nothing is stored and false is returned.
        if(null == config || !"admob".equals(config.network) || rootView == null) {
            flag = false;
        } else {
            super.initialize(activity, rootView, config, listener, interstitial);
            if(interstitial) {
                interstitialAd = new InterstitialAd(activity, config.unitId);
                interstitialAd.setAdListener(interstitialListener);
                interstitialAd.loadAd(new AdRequest());
            } else {
                loadBanner();
            }
        }
        return flag;
    }

    @Override
    public void hide() {
        if(bannerView != null)
            bannerView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if(bannerView != null)
            bannerView.setVisibility(View.VISIBLE);
    }
}
