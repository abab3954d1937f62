/*
 * Offers to add the ad's scheduled event to the calendar: doAction parses "dateTime", pauses the
 * owning display and shows a confirm dialog. The positive button goes to CalendarConfirmListener,
 * while the negative button and dismissal go to ScheduleCancelListener; both resume the display.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.main.adContent;

public final class ScheduleAction extends BaseAction
{
    public ScheduleAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        String dateTime = getContent().get("dateTime");
        Date localDate = null;
        // The pattern needs 12 digits with no separators: year, month, day, 24-hour hour and
        // minute.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        LogUtils.logDebug("toCalendar", dateTime);
        try {
            localDate = localSimpleDateFormat.parse(dateTime);
        }
        catch (ParseException localParseException)
        {
            localParseException.printStackTrace();
        }
        // Pauses the owning display while the dialog is open; each dialog button, and dismissing
        // it, resumes it. With no date no dialog opens, and nothing is paused.
        if (getOwner() != null && localDate != null) {
            getOwner().setPaused(true);
        }
        if (localDate != null)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(localDate);
            // Calendar.MONTH counts from 0, so 1 is added: a parsed month field of 03 gives MONTH
            // 2, which is shown as 3.
            Object[] dateFields = { Integer.valueOf(1 + calendar.get(Calendar.MONTH)), Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(calendar.get(Calendar.MINUTE)) };
            // The dialog text shows month, day, hour and minute in that order, and the year is not
            // shown.
            String when = String.format("%d월 %d일 %d시 %d분", dateFields);
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramView.getContext());
            localBuilder.setTitle("일정등록");
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = getContent().get("schTitle");
            arrayOfObject[1] = when;
            String message = String.format("%s\n%s\n\n일정 등록하시겠습니까?", arrayOfObject);
            Context context = paramView.getContext();
            // A second Calendar from the same date goes to the confirm listener, which reads its
            // millis as the event time.
            Calendar eventTime = Calendar.getInstance();
            eventTime.setTime(localDate);
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton("확인", new CalendarConfirmListener(this, paramView, context, eventTime));
            ScheduleCancelListener cancel = new ScheduleCancelListener(this);
            localBuilder.setNegativeButton("취소", cancel);
            // One listener covers both the negative button and dismissal by back or an outside
            // tap, so closing without confirming also resumes the display.
            localBuilder.setOnCancelListener(cancel);
            localBuilder.setCancelable(true);
            localBuilder.create().show();
        }
    }
}
