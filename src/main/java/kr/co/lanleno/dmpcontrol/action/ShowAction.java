/*
 * Launches an activity through WebUtils with the ad content and mode 1, with no check on the
 * content first, unlike LaunchAction.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

public final class ShowAction extends BaseAction
{
    public ShowAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        WebUtils.launchActivity(paramView.getContext(), getContent(), 1);
    }
}
