/*
 * Static helpers for logging, with a switch for debug output, and for device values: network type,
 * model and platform code.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

public final class LogUtils {
    private static boolean debugEnabled = true;
    private static String platformCode;

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as 1, the same as a mobile
        // connection.
        if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null) {
            return 1;
        }
        // Maps the ConnectivityManager type: TYPE_MOBILE (0) gives 1, TYPE_WIFI (1) gives 0, and
        // any other type gives 1.
        switch (connectivityManager.getActiveNetworkInfo().getType()) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Prepares the values a request reports, as the platform code.
     */
    public static void init() {
        getPlatformCode();
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logDebug(String tag, String message) {
        // Debug lines are written only while debugEnabled is true. It starts true and changes only
        // through setDebugEnabled; the error methods log regardless.
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logException(String tag, String message, Exception exception) {
        Log.e(tag, message, exception);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPlatformCode() {
        // Stores and returns the fixed code "L" on every call.
        platformCode = "L";
        return "L";
    }
}
