/*
 * Touch interceptor for PopupController's window: an outside touch dismisses the popup and is
 * consumed, and any other event returns false so the window handles it as usual.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener
  implements View.OnTouchListener
{
  final PopupController owner;

  TouchDismissListener(PopupController paramPopupController)
  {
    this.owner = paramPopupController;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
    {
      this.owner.popupWindow.dismiss();
      return true;
    }
    return false;
  }
}
