/*
 * Dialog button handler that starts the activity's video through LGUDMPActivity.initVideo,
 * ignoring which button fired it.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final LGUDMPActivity activity;

    ConfirmDialogListener(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LGUDMPActivity.initVideo(this.activity);
    }
}
