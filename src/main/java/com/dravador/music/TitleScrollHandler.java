/*
 * Eases a scrolled TextView back to its start: each message cuts the horizontal scroll to three
 * quarters and reposts through activity.scrollHandler after 15 ms. When the scroll reaches 0, end
 * ellipsizing is restored.
 */
package com.dravador.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

final class TitleScrollHandler extends Handler {
	final MediaPlaybackActivity activity;
	
	TitleScrollHandler(MediaPlaybackActivity a) { activity = a; }
	
	@Override
    public final void handleMessage(Message msg) {
        TextView tv = (TextView) msg.obj;
        int x = tv.getScrollX();
        // Integer division makes the scroll reach 0: 100, 75, 56, 42 and so on down to 1, then 0.
        x = x * 3 / 4;
        tv.scrollTo(x, 0);
        if (x == 0) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            Message newmsg = obtainMessage(0, tv);
            activity.scrollHandler.sendMessageDelayed(newmsg, 15);
        }
    }
}
