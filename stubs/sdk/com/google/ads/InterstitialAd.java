package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the legacy AdMob SDK's full-page ad: a plain placeholder dialog, filled on every
 * request; closing it dismisses the ad.
 */
public class InterstitialAd implements Ad {
    private final Activity activity;
    private final String unitId;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdRequest request) {
        // The request is ignored and every load is filled with no network call, whereas the legacy
        // SDK can fail and call onFailedToReceiveAd.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new AlertDialog.Builder(activity).setMessage("AdMob full-page " + unitId)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onDismissScreen(this);
                    }
                }).show();
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }

    @Override
    public void stopLoading() {
        listener = null;
    }
}
