/*
 * Shows a license-failure dialog and runs install-date expiry checks. showDialog stores the
 * caller's Handler in a static field, shows a cancelable alert and schedules exitTask to end the
 * process after 10 seconds. Cancelling the dialog, including through OK, exits at once. cancelExit
 * removes the pending exit through the same stored Handler. The install date is kept under the
 * installedDate key and compared with today to count the days that have passed.
 */
package com.dravador.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dravador.common.DateUtils;
import com.dravador.common.PrefsUtils;

public final class LicenseUtil {
    /**
     * Null until showDialog runs, so cancelExit does nothing before then.
     */
    static Handler handler;
    static Runnable exitTask = new ExitRunnable();

    public static void cancelExit() {
        if (handler != null)
            handler.removeCallbacks(exitTask);
    }

    public static void showDialog(Context context, Handler handler, String message) {
        LicenseUtil.handler = handler;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("App License");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogCancelListener());
        builder.setOnCancelListener(new ExitOnCancelListener());
        AlertDialog alert = builder.create();
        alert.show();

        handler.postDelayed(exitTask, 10000);
    }

    /**
     * 설치된 날짜 저장
     */
    public static void saveInstalledDate(Context context, String date) {
        // preference에 설치날짜 확인
        String installedDate = PrefsUtils.getString(context, "installedDate");
        if (installedDate == null) {
            // 저장된 날짜가 없으면 기록 (주어진 날짜가 비어 있으면 오늘 날짜)
            if (date == null || date.length() == 0) {
                date = DateUtils.today();
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putString("installedDate", date);
            editor.commit();
        }
    }

    /**
     * 기간체크
     */
    public static boolean isExpired(Context context, int limittedDays) {
        boolean expired = false;
        String today = DateUtils.today();
        String installedDate = PrefsUtils.getOrPutString(context, "installedDate", today);
        int passedDays = DateUtils.daysBetween(installedDate, today);
        // Expired only when passedDays exceeds the limit: with a limit of 30, 30 passed days is
        // still valid and 31 expires.
        if (limittedDays < passedDays) {
            expired = true;
        }
        return expired;
    }
}
