/*
 * Positive button of the schedule dialog: it sends the optional click log, opens the calendar
 * editor prefilled with the ad's schedule, and then resumes the display that ScheduleAction
 * paused.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;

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
        // The log request goes out before the calendar opens, and it runs on its own thread, so it
        // does not delay the intent.
        String logUrl = this.owner.getContent().get("logUrl2");
        LogAction localLogAction;
        if (!TextUtils.isEmpty(logUrl))
        {
            localLogAction = new LogAction(logUrl);
            localLogAction.performAction(this.view);
        }
        String title = this.owner.getContent().get("schTitle");
        String detail = this.owner.getContent().get("schDetail");

        long beginTime = this.calendar.getTimeInMillis();
        // Both times come from the same Calendar, so the event starts and ends at the same
        // instant.
        long endTime = this.calendar.getTimeInMillis();
        int alarmTime = this.owner.getContent().getInt("schAlarm");
        try
        {
            // open the calendar app's event editor prefilled with the schedule
            Intent localIntent = new Intent(Intent.ACTION_EDIT);
            // This item type targets calendar event editors, and the title, description, begin and
            // end times go to them as extras.
            localIntent.setType("vnd.android.cursor.item/event");
            localIntent.putExtra("title", title);
            localIntent.putExtra("description", detail);
            localIntent.putExtra("beginTime", beginTime);
            localIntent.putExtra("endTime", endTime);
            localIntent.putExtra("hasAlarm", 1);
            localIntent.putExtra("alarmTime", alarmTime);
            this.context.startActivity(localIntent);
        }
        catch (Exception localException)
        {
            // Any failure, such as no app to handle the intent, is only printed, and the display
            // is still resumed below.
            localException.printStackTrace();
        }
        if (this.owner.getOwner() != null) {
            this.owner.getOwner().setPaused(false);
        }
    }
}
