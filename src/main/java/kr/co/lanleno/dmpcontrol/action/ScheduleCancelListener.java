package kr.co.lanleno.dmpcontrol.action;

import android.content.DialogInterface;

/**
 * Cancel button of the schedule dialog. It only resumes the display paused by ScheduleAction.
 */
final class ScheduleCancelListener
        implements DialogInterface.OnClickListener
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
}
