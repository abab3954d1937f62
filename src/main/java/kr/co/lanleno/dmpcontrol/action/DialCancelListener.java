package kr.co.lanleno.dmpcontrol.action;

import android.content.DialogInterface;

/**
 * Cancel button, or dismissal, of the dial dialog. It only resumes the owning display, if that
 * display still exists.
 */
final class DialCancelListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    final DialAction owner;

    DialCancelListener(DialAction paramDialAction)
    {
        this.owner = paramDialAction;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (this.owner.getOwner() != null) {
            this.owner.getOwner().setPaused(false);
        }
    }

    /** Dismissing the dialog with back or an outside tap cancels like the button. */
    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        onClick(paramDialogInterface, DialogInterface.BUTTON_NEGATIVE);
    }
}
