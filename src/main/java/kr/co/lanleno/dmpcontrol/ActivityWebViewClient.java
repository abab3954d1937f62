/*
 * Drives the page-loading dialog of an LGUDMPActivity and routes special links out of its WebView.
 * When a page starts loading, dialog 101 opens with a loading message. When the page finishes, the
 * web bridge is attached if the activity's webActive flag is set, and the dialog closes; a load
 * error also closes it. Close, tel, mailto, market and store-page links are handled here, and any
 * other link goes to the default WebViewClient behaviour.
 */
package kr.co.lanleno.dmpcontrol;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ActivityWebViewClient extends WebViewClient {
    final LGUDMPActivity activity;

    ActivityWebViewClient(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // attachWebBridge runs only while webActive is true; the dialog is closed either way.
        if (this.activity.webActive) {
            LGUDMPActivity.attachWebBridge(this.activity, webView);
        }
        this.activity.closeProgressDialog();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.activity.showDialog(101);
        this.activity.setDialogMessage("페이지 로딩중");
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Closing the dialog first means a failed load does not leave the loading message on
        // screen.
        this.activity.closeProgressDialog();
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // The close link is matched ignoring case and acts like the back key; returning true stops
        // the WebView from loading it.
        if (url.equalsIgnoreCase("close://lanleno")) {
            this.activity.onBackPressed();
            return true;
        } else if (url.startsWith("tel:")) {
            // The user is asked before dialing. The dialog shows the link without its "tel:"
            // prefix, so "tel:0212345678" shows "0212345678", while the dialer gets the full link.
            final String telUrl = new String(url);
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setTitle("전화걸기");
            builder.setMessage(String.format("%s\n해당 번호로 전화를 거시겠습니까?", new Object[]{new String(telUrl).replace("tel:", "")}));
            builder.setPositiveButton("예", new DialPhoneListener(this, telUrl));
            builder.setNegativeButton("아니오", new NoOpDialogListener(this));
            builder.setCancelable(true);
            builder.create().show();
            return true;
        } else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else if (url.startsWith("market:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else if (url.contains("://play.google.com/store/apps/details") || url.contains("://market.android.com/details")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
