/*
 * Ends the process; LicenseUtil.showDialog posts it with a delay.
 */
package com.dravador.license;

final class ExitRunnable implements Runnable {

    public final void run() {
        System.exit(0);
    }

}
