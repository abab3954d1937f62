/*
 * Empties an ad view's adContainer and drops the reference to it. It then destroys the view's
 * WebView and calls onContainerCleared, and does nothing when no container is set.
 */
package kr.co.lanleno.dmpcontrol;

final class ViewClearRunnable implements Runnable {
    final LGUDMPAdView view;

    ViewClearRunnable(LGUDMPAdView adView) {
        this.view = adView;
    }

    @Override
    public final void run() {
        if (this.view.adContainer != null) {
            int childCount = this.view.adContainer.getChildCount();
            // Logs each child's package name at debug level before the children are removed.
            for (int i = 0; i < childCount; i++) {
                LogUtils.logDebug("LGUDMPAdView", i + ":" + this.view.adContainer.getChildAt(i).getContext().getPackageName());
            }
            this.view.adContainer.removeAllViews();
            this.view.adContainer = null;
            LGUDMPAdView.destroyWebView(this.view.webView);
            LGUDMPAdView.onContainerCleared(this.view);
        }
    }
}
