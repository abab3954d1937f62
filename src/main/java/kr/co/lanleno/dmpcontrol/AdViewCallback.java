/*
 * Callbacks for an ad view's show, progress, attach, visibility-change and hide events.
 */
package kr.co.lanleno.dmpcontrol;

public interface AdViewCallback {
    void onAdShown();

    void onAdProgress(int progress);

    void onAdAttached(LGUDMPAdView lgudmpAdView);

    void onVisibilityChanged(boolean visible);

    void onAdHidden();
}
