/*
 * Decline handler for the phone-link dialog. The dialog dismisses itself on any button, so
 * pressing this closes it with nothing further done.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ActivityWebViewClient parent;

    NoOpDialogListener(ActivityWebViewClient activityWebViewClient) {
        this.parent = activityWebViewClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
