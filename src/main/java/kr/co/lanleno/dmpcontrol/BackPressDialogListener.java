/*
 * Dialog button handler that calls the activity's onBackPressed, whichever button fired it.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;

final class BackPressDialogListener implements DialogInterface.OnClickListener {
    final LGUDMPActivity activity;

    BackPressDialogListener(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.onBackPressed();
    }
}
