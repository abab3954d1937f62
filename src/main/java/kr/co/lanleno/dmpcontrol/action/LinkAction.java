/*
 * Opens the content's "url" in whatever app the system picks for ACTION_VIEW on that URI.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.main.adContent;

public final class LinkAction extends BaseAction
{
    public LinkAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        String str = getContent().get("url");
        // When the url is empty or missing, no intent is started.
        if (!TextUtils.isEmpty(str)) {
            try
            {
                Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                // NEW_TASK is needed when the view's context is not an Activity.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramView.getContext().startActivity(localIntent);
                return;
            }
            catch (Exception localException)
            {
                // A failure, for example ActivityNotFoundException when no app handles the URI, is
                // only logged, and nothing is shown to the user.
                LogUtils.logException("toMarket", str, localException);
            }
        }
    }
}
