/*
 * Adapts the adpost SDK's MobileAdView as a banner only; the interstitial flag is stored but does
 * not change what is built. initialize attaches the view and shows it at once, and AdpostListener
 * reports the outcome to the controller.
 */
package com.dravador.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.dravador.common.AdUnit;

public final class AdpostAdapter extends AdAdapter {
    private MobileAdView adView;
    private com.nbpcorp.mobilead.sdk.a_2 adpostListener;
    /**
     * Built once in the constructor and reused for every view.
     */
    private final ViewGroup.LayoutParams layoutParams;

    public AdpostAdapter() {
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adpostListener = new AdpostListener(this);
    }

    @Override
    public void reset() {
        // Errors during teardown are ignored so super.reset still runs last, after container has
        // been used.
        try {
            if(adView != null) {
                container.removeView(adView);
                adView.c();
                adView = null;
            }
        } catch(Throwable throwable) {}
        super.reset();
    }

    @Override
    public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial) {
        boolean flag = true;
        // A mismatched network or a null container returns false with nothing stored.
        if(null == config || !"adpost".equals(config.network) || rootView == null) {
            flag = false;
        } else {
            super.initialize(activity, rootView, config, listener, interstitial);
            adView = new MobileAdView(activity);
            adView.setChannelID(config.unitId);
            adView.setTest(false);
            adView.setGravity(Gravity.CENTER_HORIZONTAL);
            adView.setLayoutParams(layoutParams);
            if(container != null)
                container.removeAllViews();
            adView.setListener(adpostListener);
            MobileAdView.a();
            container.addView(adView);
            // Unlike the other adapters, the view is visible before any result arrives.
            show();
        }
        return flag;
    }

    @Override
    public void hide() {
        if(adView != null) {
            MobileAdView.b();
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if(adView != null) {
            MobileAdView.a();
            adView.setVisibility(View.VISIBLE);
        }
    }
}
