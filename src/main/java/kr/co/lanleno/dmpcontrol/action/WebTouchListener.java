/*
 * Handles taps on the popup's web content: on finger lift it dismisses the popup and sends the
 * click log unless the landing type is "CN". It then builds and runs the landing action for the
 * same content.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.AdBase;

final class WebTouchListener
        implements View.OnTouchListener
{
    final PopupBuilder owner;

    WebTouchListener(PopupBuilder paramPopupBuilder)
    {
        this.owner = paramPopupBuilder;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        BaseAction localBaseAction;
        // Only ACTION_UP passes.
        if (paramMotionEvent.getAction() != MotionEvent.ACTION_DOWN && paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            this.owner.popup.dismiss();
            // The comparison ignores case, and a null landingType counts as not "CN", so logging
            // goes ahead.
            if (!"CN".equalsIgnoreCase(this.owner.owner.getContent().get("landingType")))
            {
                String str = this.owner.owner.getContent().get("logUrl2");
                LogAction localLogAction;
                if (!TextUtils.isEmpty(str))
                {
                    localLogAction = new LogAction(str);
                    localLogAction.performAction(this.owner.view);
                }
            }
            localBaseAction = AdBase.createLandingPage(this.owner.owner.getContent());
            // The new action gets the popup action's display as its owner, so actions that pause
            // the display can reach it.
            localBaseAction.setOwner(this.owner.owner.getOwner());
            localBaseAction.performAction(this.owner.view);
        }
        // Returning false lets the WebView still process the touch.
        return false;
    }
}
