/*
 * Hosts the view from TellaZo.getInstance as a banner slot. initialize clears the container,
 * starts loading the unit, attaches the view and its listener, and hides it until AdsquareListener
 * reports a load.
 */
package com.dravador.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import tellazo.siquis.TellaZo;
import com.dravador.common.AdUnit;

public final class AdsquareAdapter extends AdAdapter {
    private TellaZo ovView;
    private tellazo.siquis.TellaZoListener tellaZoListener;

    public AdsquareAdapter() {
        tellaZoListener = new AdsquareListener(this);
    }

    @Override
    public void reset() {
        // Only detaches the view; errors are ignored so super.reset runs last, after container is
        // used.
        try {
            if(ovView != null) {
                container.removeView(ovView);
                ovView = null;
            }
        } catch(Throwable throwable) {}
        super.reset();
    }

    @Override
    public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial) {
        boolean flag = true;
        // Returns false without storing anything when the unit is for another network or the
        // container is null.
        if(null == config || !"adsquare".equals(config.network) || rootView == null) {
            flag = false;
        } else {
            // The interstitial flag is kept, but only the banner view is built.
            super.initialize(activity, rootView, config, listener, interstitial);
            ovView = TellaZo.getInstance(activity);
            if(container != null)
                container.removeAllViews();
            ovView.loadAd(config.unitId);
            container.addView(ovView);
            ovView.setTellaZoHandler(tellaZoListener);
            hide();
        }
        return flag;
    }

    @Override
    public void hide() {
        if(ovView != null)
            ovView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if(ovView != null)
            ovView.setVisibility(View.VISIBLE);
    }
}
