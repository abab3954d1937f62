/*
 * Shows a content view in a focusable PopupWindow that fills the screen at the anchor's window.
 * setContentView must be called before show, which otherwise throws IllegalStateException. A
 * TouchDismissListener intercepts touches and dismisses the window when one lands outside it.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class PopupController
{
  protected final View anchorView;
  protected final PopupWindow popupWindow;
  protected final WindowManager windowManager;
  private Drawable background = null;
  private View contentView;
  
  public PopupController(View paramView)
  {
    this.anchorView = paramView;
    this.popupWindow = new PopupWindow(paramView.getContext());
    // The listener holds this controller so it can reach popupWindow.
    this.popupWindow.setTouchInterceptor(new TouchDismissListener(this));
    this.windowManager = ((WindowManager)paramView.getContext().getSystemService(Context.WINDOW_SERVICE));
  }
  
  public final void dismiss()
  {
    this.popupWindow.dismiss();
  }
  
  public final void setContentView(View paramView)
  {
    this.contentView = paramView;
    this.popupWindow.setContentView(paramView);
  }
  
  public final void show()
  {
    if (this.contentView == null) {
      throw new IllegalStateException("setContentView was not called with a view to display.");
    }
    // With no background set, a transparent backdrop is used.
    if (this.background == null)
    {
      ColorDrawable localColorDrawable = new ColorDrawable(-16777216);
      localColorDrawable.setAlpha(0);
      this.popupWindow.setBackgroundDrawable(localColorDrawable);
    }
    else
    {
      this.popupWindow.setBackgroundDrawable(this.background);
    }
    // -1 matches the parent in both directions, so the popup covers the whole window.
    this.popupWindow.setWidth(-1);
    this.popupWindow.setHeight(-1);
    this.popupWindow.setTouchable(true);
    this.popupWindow.setFocusable(true);
    // Outside touches are delivered as ACTION_OUTSIDE, which TouchDismissListener turns into a
    // dismiss.
    this.popupWindow.setOutsideTouchable(true);
    this.popupWindow.setContentView(this.contentView);
    // Shown at offset (0,0) in the anchor's window.
    this.popupWindow.showAtLocation(this.anchorView, 0, 0, 0);
  }
}
