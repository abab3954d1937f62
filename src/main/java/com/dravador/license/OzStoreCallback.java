/*
 * Shows the license dialog with OzStoreManager's current message when the service reports a
 * non-ready result; success does nothing.
 */
package com.dravador.license;

final class OzStoreCallback implements ArmResultListener {
    final OzStoreInitRunnable outer;

    OzStoreCallback(OzStoreInitRunnable manager) {
        outer = manager;
    }

    public final void onResult(boolean ready) {
        if (!ready) {
            LicenseUtil.showDialog(outer.manager.context, outer.manager.handler,
                    OzStoreManager.message);
        }
    }

}
