/*
 * Shows the ad as a web popup when the content has a non-empty "url". PopupBuilder builds it
 * later, through a Handler tied to the calling thread's Looper, once the current event has been
 * handled.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;

public final class WebViewAction extends BaseAction
{
    public WebViewAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        if (!TextUtils.isEmpty(getContent().get("url"))) {
            new Handler().post(new PopupBuilder(this, paramView));
        }
    }
}
