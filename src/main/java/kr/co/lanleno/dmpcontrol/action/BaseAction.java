/*
 * Base for ad actions: subclasses supply doAction, and callers invoke performAction, which runs it
 * and then logs. Each action holds its ad content and a weak link to the display that owns it.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.view.View;

import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.display.BaseDisplay;
import kr.co.lanleno.dmpcontrol.main.adContent;

public abstract class BaseAction
{
    private adContent content;
    /**
     * Weak so that a pending action does not keep its display alive, and getOwner returns null
     * once the display is collected. It stays null until setOwner is called.
     */
    private WeakReference owner;

    protected BaseAction(adContent paramAdContent)
    {
        this.content = paramAdContent;
    }

    public final BaseDisplay getOwner()
    {
        return (BaseDisplay)this.owner.get();
    }

    public final void performAction(View paramView)
    {
        doAction(paramView);
        LogUtils.logDebug("action", "doAction");
    }

    public final void setOwner(BaseDisplay paramBaseDisplay)
    {
        this.owner = new WeakReference(paramBaseDisplay);
    }

    public final adContent getContent()
    {
        return this.content;
    }

    protected abstract void doAction(View paramView);
}
