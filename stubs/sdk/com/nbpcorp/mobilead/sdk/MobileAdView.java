package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the Adpost SDK's banner, under the SDK's own names: a plain placeholder strip,
 * filled (code 0) once it is on screen. The static a() and b() resume and pause every banner,
 * c() destroys this one.
 */
public class MobileAdView extends RelativeLayout {
    private static boolean paused;
    private String channelId;
    private a_2 listener;

    public MobileAdView(Context context) {
        super(context);
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setTest(boolean test) {
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    public static void a() {
        paused = false;
    }

    public static void b() {
        paused = true;
    }

    public void c() {
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Adpost " + channelId);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.YELLOW);
        addView(placeholder);
        post(() -> {
            if (listener != null && !paused) {
                listener.a(0);
            }
        });
    }
}
