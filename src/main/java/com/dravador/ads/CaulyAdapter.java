/*
 * Wraps the Cauly SDK. initialize either requests an interstitial through CaulyInterstitialAd or
 * builds a banner through loadBanner, and CaulyInterstitialListener falls back to loadBanner when
 * the interstitial closes or fails. Besides the controller's container, the adapter keeps
 * rootView, the activity's content view, which reset also detaches from. Banners start hidden;
 * CaulyBannerListener reports results and the controller then calls show.
 */
package com.dravador.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.dravador.common.AdUnit;

public final class CaulyAdapter extends AdAdapter {
    /**
     * Package-private because CaulyBannerListener checks it to tell whether this adapter still has
     * a banner.
     */
    CaulyAdView adView;
    private CaulyAdViewListener adViewListener;
    private CaulyInterstitialAd interstitialAd;
    private CaulyInterstitialAdListener interstitialListener;
    /**
     * The activity's content view, or the container when that lookup fails; in interstitial mode
     * show attaches the banner here.
     */
    private ViewGroup rootView;
    
    public CaulyAdapter() {
        super();
        zeroValue = 0;
        hundredValue = 100;
        twoHundredValue = 200;
        fourHundredValue = 400;
        fiveHundredValue = 500;
        negTwoHundredValue = -200;
        negHundredValue = -100;
        adViewListener = new CaulyBannerListener(this);
        interstitialListener = new CaulyInterstitialListener(this);
    }

    final int hundredValue;

    final int fiveHundredValue;

    final int fourHundredValue;

    final int negTwoHundredValue;

    final int negHundredValue;

    final int twoHundredValue;

    final int zeroValue;

    final void loadBanner() {
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(container != null) {
            if(container != null)
                container.removeAllViews();
            adView = new CaulyAdView(activity);
            adView.setGravity(Gravity.CENTER_HORIZONTAL);
            adView.setLayoutParams(layoutparams);
            // The banner uses the FadeIn effect, allowcall off, and a fixed reload interval of 120
            // with dynamic reload off.
            CaulyAdInfo caulyadinfo = (new CaulyAdInfoBuilder(
                    config.unitId)).effect("FadeIn")
                            .allowcall(false)
                            .reloadInterval(120)
                            .dynamicReloadInterval(false)
                            .build();
            adView.setAdInfo(caulyadinfo);
            adView.setAdViewListener(adViewListener);
    		container.addView(adView);
            // Hidden until onReceiveAd leads the controller to call show.
            hide();
        }
    }

    @Override
    public void reset() {
        try {
            if(adView != null) {
                container.removeView(adView);
                // The banner may hang from either the container or rootView, so it is detached
                // from both.
                rootView.removeView(adView);
                adView.destroy();
            }
            if(interstitialAd != null)
                interstitialAd.cancel();
        } catch(Throwable throwable) {}
        // Cleared outside the try so the references drop even when teardown throws; super.reset
        // runs last because container is used above.
        adView = null;
        interstitialAd = null;
        rootView = null;
        super.reset();
    }

    @Override
    public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial) {
        boolean flag = true;
        if(null == config || !"cauly".equals(config.network) || rootView == null) {
            flag = false;
        } else {
            super.initialize(activity, rootView, config, listener, interstitial);
            // android.R.id.content is the activity's content frame; if the lookup gives null, the
            // container stands in.
            this.rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            if(this.rootView == null)
                this.rootView = rootView;
            // rootView cannot be null here, since it falls back to the container checked above, so
            // interstitial mode always takes this branch.
            if(interstitial && this.rootView != null) {
                @SuppressWarnings("unused")
                ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if(this.rootView != null) {
                	CaulyAdInfo caulyAdInfo = (new CaulyAdInfoBuilder(config.unitId)).build();
                	interstitialAd = new CaulyInterstitialAd();
                	interstitialAd.setAdInfo(caulyAdInfo);
                	interstitialAd.setInterstialAdListener(interstitialListener);
                	interstitialAd.requestInterstitialAd(activity);
                }
            } else {
                loadBanner();
            }
        }
        return flag;
    }

    @Override
    public void hide() {
        if(adView != null)
            adView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if(adView != null) {
            adView.setVisibility(View.VISIBLE);
            // In interstitial mode, a banner with no parent is attached to rootView so it can be
            // seen.
            if(isInterstitial() && rootView != null && adView.getParent() == null)
                rootView.addView(adView);
        }
    }
}
