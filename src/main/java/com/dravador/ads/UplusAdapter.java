/*
 * Hosts an LGUDMPAdView as a banner. initialize configures the view with the unit's slot ID,
 * starts loading, attaches it and hides it until the controller calls show. The interstitial flag
 * is stored but changes nothing here.
 */
package com.dravador.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.AdViewCallback;
import com.dravador.common.AdUnit;

public final class UplusAdapter extends AdAdapter {
    private LGUDMPAdView adView;
    private AdViewCallback adViewCallback;

    public UplusAdapter() {
        adViewCallback = new AdListener(this);
    }

    @Override
    public void reset() {
        // Errors during teardown are ignored so super.reset still runs, after container has been
        // used.
        try {
            if(adView != null) {
                container.removeView(adView);
                adView.destroy();
                adView = null;
            }
        } catch(Throwable throwable) {}
        super.reset();
    }

    @Override
    public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial) {
        boolean flag = true;
        // Returns false with nothing stored for a mismatched unit or a missing container.
        if(null == config || !"uplus".equals(config.network) || rootView == null) {
            flag = false;
        } else {
            super.initialize(activity, rootView, config, listener, interstitial);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(container != null) {
                if(container != null)
                    container.removeAllViews();
                adView = new LGUDMPAdView(activity);
                adView.setSlotID(config.unitId);
                adView.setHouseAD(false);
		        // Colors are set twice; the later calls leave a black background with white text.
		        adView.setBackgroundColor(Color.BLUE); 
		        adView.setTextColor(Color.WHITE); 
                // Made visible here but hidden again by hide once attached, so the view stays out
                // of sight until the controller calls show.
                adView.setVisibility(View.VISIBLE);
                adView.setGravity(Gravity.CENTER_HORIZONTAL);
                adView.setLayoutParams(layoutparams);
                adView.setBackgroundColor(Color.BLACK);
                adView.setTextColor(Color.WHITE);
                adView.setOnAdListener(adViewCallback);
                adView.loadAd();
                container.addView(adView);
                hide();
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
        if(adView != null)
            adView.setVisibility(View.VISIBLE);
    }
}
