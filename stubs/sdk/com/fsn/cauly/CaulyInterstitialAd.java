package com.fsn.cauly;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cauly SDK's full-page ad: a plain placeholder dialog, filled on every
 * request; closing it closes the ad.
 */
public class CaulyInterstitialAd {
    private CaulyAdInfo info;
    private CaulyInterstitialAdListener listener;
    private Activity activity;
    private boolean cancelled;

    public void setAdInfo(CaulyAdInfo info) {
        this.info = info;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        this.activity = activity;
        // Every request is filled, and onFailedToReceiveInterstitialAd is never called, whereas
        // the SDK can report a failed request.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled && listener != null) {
                listener.onReceiveInterstitialAd(this, true);
            }
        });
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage("Cauly full-page " + (info == null ? "" : info.appCode))
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onClosedInterstitialAd(this);
                    }
                }).show();
    }

    public void cancel() {
        cancelled = true;
    }
}
