/*
 * OK button handler whose cancel also fires the dialog's cancel listener.
 */
package com.dravador.license;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
