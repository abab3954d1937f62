/*
 * Answers a JavaScript confirm with false by cancelling its JsResult. This happens both from the
 * cancel button and when the dialog is dismissed.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final AlertWebChromeClient parent;
    private final JsResult result;

    JsConfirmCancelListener(AlertWebChromeClient alertWebChromeClient, JsResult jsResult) {
        this.parent = alertWebChromeClient;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancelling the result makes the page's confirm call return false. The handler ignores
        // which button fired it, so the dismiss path can reuse this method.
        this.result.cancel();
    }

    /** Dismissing the dialog with back or an outside tap cancels like the button. */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
    }
}
