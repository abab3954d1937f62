/*
 * Broadcast receiver that an ad view can register, through its own context, for
 * connectivity-change broadcasts.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class ConnectivityReceiver extends BroadcastReceiver {
    final LGUDMPAdView view;

    private ConnectivityReceiver(LGUDMPAdView adView) {
        this.view = adView;
    }

    /* synthetic */ ConnectivityReceiver(LGUDMPAdView adView, byte b) {
        this(adView);
    }

    /**
     * Registration failures are swallowed, so register gives no sign of whether it took effect.
     */
    public final void register() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            view.getContext().registerReceiver(this, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch means calling unregister without a prior register does not throw.
     */
    public final void unregister() {
        try {
            view.getContext().unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
