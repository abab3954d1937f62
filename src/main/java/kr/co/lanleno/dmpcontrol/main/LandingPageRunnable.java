/*
 * Runs on the view's thread after AdBase.showLandingPages posts it. It gives every stored action
 * the display as its owner and performs it against the view, in the order parse added them.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.view.View;

import java.util.Iterator;

import kr.co.lanleno.dmpcontrol.action.BaseAction;
import kr.co.lanleno.dmpcontrol.display.BaseDisplay;

final class LandingPageRunnable
  implements Runnable
{
  final AdBase owner;
  private BaseDisplay landing;
  private View view;
  
  public LandingPageRunnable(AdBase paramAdBase, View paramView, BaseDisplay paramBaseDisplay)
  {
    this.owner = paramAdBase;
    this.view = paramView;
    this.landing = paramBaseDisplay;
  }
  
  @Override
  public final void run()
  {
    if (this.owner.landingPages != null)
    {
      // The list is read when the runnable runs, not when it was posted.
      Iterator localIterator = this.owner.landingPages.iterator();
      while (localIterator.hasNext())
      {
        BaseAction localBaseAction = (BaseAction)localIterator.next();
        // The owner is set before performAction so the action can reach the display.
        localBaseAction.setOwner(this.landing);
        localBaseAction.performAction(this.view);
      }
    }
  }
}
