package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the Cauly SDK's banner: a plain placeholder strip, filled once it is on screen
 * and on each reload.
 */
public class CaulyAdView extends RelativeLayout {
    private CaulyAdInfo info;
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo info) {
        this.info = info;
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reload();
    }

    public void reload() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Cauly " + (info == null ? "" : info.appCode));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        addView(placeholder);
        // Every reload reports a fill, and onFailedToReceiveAd is never called, whereas the SDK
        // reports failed requests through it.
        post(() -> {
            if (listener != null) {
                listener.onReceiveAd(this, true);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
