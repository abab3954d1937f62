/*
 * OK handler for a JavaScript confirm. Confirming the held JsResult makes the page's confirm call
 * return true.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final AlertWebChromeClient parent;
    private final JsResult result;

    JsConfirmOkListener(AlertWebChromeClient alertWebChromeClient, JsResult jsResult) {
        this.parent = alertWebChromeClient;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.result.confirm();
    }
}
