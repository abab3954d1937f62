/*
 * Exits the process at once when the license dialog is cancelled, first dropping the pending
 * delayed exit.
 */
package com.dravador.license;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        LicenseUtil.handler.removeCallbacks(LicenseUtil.exitTask);
        System.exit(0);
    }
}
