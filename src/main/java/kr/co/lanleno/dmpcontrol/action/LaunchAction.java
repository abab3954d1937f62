/*
 * Launches an activity through WebUtils with the ad content and mode 0, but only when the content
 * has a non-empty "url"; otherwise the tap does nothing.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

public final class LaunchAction extends BaseAction
{
    public LaunchAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        if (!TextUtils.isEmpty(getContent().get("url"))) {
            WebUtils.launchActivity(paramView.getContext(), getContent(), 0);
        }
    }
}
