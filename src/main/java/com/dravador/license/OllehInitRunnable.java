/*
 * Delayed initialization posted by OllehManager.init: passes the manager's context to the library
 * call, stores the message for the returned code, and shows the license dialog unless the code is
 * 0 or -5.
 */
package com.dravador.license;

final class OllehInitRunnable implements Runnable {
    final OllehManager manager;

    OllehInitRunnable(OllehManager manager) {
        this.manager = manager;
    }

    public final void run() {
        try {
            com.kaf.e f = com.kaf.e.a();
            int iRet = f.a(manager.context);
            OllehManager.message = OllehManager.getMessage(iRet);
            if (iRet != 0 && iRet != -5) {
                LicenseUtil.showDialog(manager.context, manager.handler, OllehManager.message);
            }
        } catch (Exception e) {
            LicenseUtil.showDialog(manager.context, manager.handler, OllehManager.message);
        }
    }
}
