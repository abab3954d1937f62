/*
 * Gives the popup's close button press feedback: alpha rises to 180 while it is pressed and drops
 * back to 100 on release.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class CloseButtonTouchListener
        implements View.OnTouchListener
{
    final PopupBuilder owner;

    CloseButtonTouchListener(PopupBuilder paramPopupBuilder)
    {
        this.owner = paramPopupBuilder;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
            ((ImageView)paramView).setAlpha(180);
        else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView)paramView).setAlpha(100);
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }
}
