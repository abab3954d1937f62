/*
 * Keeps a periodic tick running for an ad container while that container has a controller.
 */
package kr.co.lanleno.dmpcontrol;

import android.os.Handler;
import android.os.Message;

import kr.co.lanleno.dmpcontrol.display.BaseDisplay;

final class ContainerRefreshHandler extends Handler {
    final LGUDMPAdContainer container;

    ContainerRefreshHandler(LGUDMPAdContainer container) {
        this.container = container;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.container.controller != null && message.what == BaseDisplay.tickWhat) {
            // Any queued tick is removed before the next is scheduled, so at most one stays
            // pending. The controller's delay, in milliseconds, sets the next tick, and a delay of
            // 0 or less ends the cycle.
            removeMessages(BaseDisplay.tickWhat);
            int delay = this.container.controller.getDelay(BaseDisplay.tickWhat);
            if (delay > 0) {
                sendEmptyMessageDelayed(BaseDisplay.tickWhat, (long) delay);
            }
        }
        super.handleMessage(message);
    }
}
