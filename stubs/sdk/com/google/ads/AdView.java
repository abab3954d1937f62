package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the legacy AdMob SDK's banner: a plain placeholder strip, filled on every request.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String unitId;
    private AdListener listener;
    private boolean ready;

    public AdView(Activity activity, AdSize size, String unitId) {
        super(activity);
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("AdMob " + unitId);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder);
        // The request and the size are ignored and every load is filled at once, whereas the
        // legacy SDK fetches over the network and can call onFailedToReceiveAd.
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

    @Override
    public void stopLoading() {
        listener = null;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
