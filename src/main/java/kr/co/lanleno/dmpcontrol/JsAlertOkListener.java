/*
 * OK handler for a JavaScript alert. Confirming the held JsResult lets the page's script continue
 * past its alert call.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    final AlertWebChromeClient parent;
    private final JsResult result;

    JsAlertOkListener(AlertWebChromeClient alertWebChromeClient, JsResult jsResult) {
        this.parent = alertWebChromeClient;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.result.confirm();
    }
}
