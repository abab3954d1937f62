/*
 * Shows the JavaScript alert and confirm prompts of the activity's WebView as native dialogs, and
 * closes the loading dialog once progress passes 70. Each dialog passes its JsResult to a
 * listener, and that listener answers the page.
 */
package kr.co.lanleno.dmpcontrol;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AlertWebChromeClient extends WebChromeClient {
    final LGUDMPActivity activity;

    AlertWebChromeClient(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The alert cannot be cancelled and has only an OK button, so confirm is always called on
        // its result; returning true tells the WebView the alert is handled here.
        new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, jsResult)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // Dismissing with back or an outside tap answers like the cancel button.
        JsConfirmCancelListener cancel = new JsConfirmCancelListener(this, jsResult);
        new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, jsResult)).setNegativeButton(android.R.string.cancel, cancel).setOnCancelListener(cancel).create().show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // Progress runs from 0 to 100, so the dialog closes at 71 or above, before the page has
        // fully finished loading.
        if (progress > 70) {
            this.activity.closeProgressDialog();
        }
    }
}
