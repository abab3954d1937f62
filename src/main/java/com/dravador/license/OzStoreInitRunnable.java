/*
 * Delayed start posted by OzStoreManager.init; if binding fails at once it shows the dialog,
 * otherwise OzStoreCallback handles the later result.
 */
package com.dravador.license;

final class OzStoreInitRunnable implements Runnable {
    final OzStoreManager manager;

    OzStoreInitRunnable(OzStoreManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if (!manager.connect(new OzStoreCallback(this))) {
            LicenseUtil.showDialog(manager.context, manager.handler,
                    OzStoreManager.message);
        }
    }

}
