package kr.co.lanleno.dmpcontrol.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;

/**
 * Confirm button of the schedule dialog. It pings logUrl2, opens the calendar event editor, then
 * resumes the display.
 */
final class CalendarConfirmListener
        implements DialogInterface.OnClickListener
{
    final ScheduleAction owner;
    private final Context context;
    private final Calendar calendar;
    private final View view;

    CalendarConfirmListener(ScheduleAction paramScheduleAction, View paramView, Context paramContext, Calendar paramCalendar)
    {
        this.owner = paramScheduleAction;
        this.view = paramView;
        this.context = paramContext;
        this.calendar = paramCalendar;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        String str1 = this.owner.getContent().get("logUrl2");
        LogAction localLogAction;
        // The click ping is sent only when logUrl2 is non-empty, and it goes out before the editor
        // opens.
        if (!TextUtils.isEmpty(str1))
        {
            localLogAction = new LogAction(str1);
            localLogAction.performAction(this.view);
        }
        ScheduleAction localScheduleAction = this.owner;
        Context localContext = this.context;
        String str2 = this.owner.getContent().get("schTitle");
        String str3 = this.owner.getContent().get("schDetail");

        // Start and end are the same instant, so the event has zero length.
        long l1 = this.calendar.getTimeInMillis();
        long l2 = this.calendar.getTimeInMillis();
        // schAlarm is passed through as alarmTime; hasAlarm is always 1.
        int i = this.owner.getContent().getInt("schAlarm");
        try
        {
            // open the calendar app's event editor prefilled with the schedule
            Intent localIntent = new Intent(Intent.ACTION_EDIT);
            localIntent.setType("vnd.android.cursor.item/event");
            localIntent.putExtra("title", str2);
            localIntent.putExtra("description", str3);
            localIntent.putExtra("beginTime", l1);
            localIntent.putExtra("endTime", l2);
            localIntent.putExtra("hasAlarm", 1);
            localIntent.putExtra("alarmTime", i);
            localContext.startActivity(localIntent);
        }
        catch (Exception localException)
        {
            // Any failure, including no app for the intent, is only printed. The display below is
            // still resumed.
            localException.printStackTrace();
        }
        if (this.owner.getOwner() != null) {
            this.owner.getOwner().setPaused(false);
        }
    }
}
