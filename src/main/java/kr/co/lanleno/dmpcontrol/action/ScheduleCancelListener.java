package kr.co.lanleno.dmpcontrol.action;

import android.content.DialogInterface;

/**
 * Cancel button, or dismissal, of the schedule dialog. It only resumes the display paused by
 * ScheduleAction.
 */
final class ScheduleCancelListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    final ScheduleAction owner;

    ScheduleCancelListener(ScheduleAction paramScheduleAction)
    {
        this.owner = paramScheduleAction;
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
