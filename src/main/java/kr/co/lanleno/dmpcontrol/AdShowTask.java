/*
 * Created with an AdDisplayTask and an AdElement, it reports the ad view's current visibleFlag to
 * that view's onAdListener when one is set.
 */
package kr.co.lanleno.dmpcontrol;

final class AdShowTask implements Runnable {
    final AdDisplayTask container;
    private final AdElement element;

    AdShowTask(AdDisplayTask task, AdElement element) {
        this.container = task;
        this.element = element;
    }

    @Override
    public final void run() {
        if (element.getAutoShow() >= 0 && container.requestThread.adView.onAdListener != null) {
            // no listener callback is made for this case
        }
        // The null check lets a view with no registered listener pass through without a call.
        if (container.requestThread.adView.onAdListener != null) {
            container.requestThread.adView.onAdListener.onVisibilityChanged(container.requestThread.adView.visibleFlag);
        }
    }
}
