/*
 * Static helpers that show toasts and alert dialogs, read the app's version name, the device's
 * display metrics and its locale country, and keep a per-install random id. None of them hold
 * state except the id file, whose creation is serialised by the class lock.
 */
package com.dravador.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.dravador.xingplayer.am1.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;
import java.util.UUID;

public final class AppUtils {
	/**
	 * showNetworkError
	 */
	public static void showNetworkError(Context context) {
		String msg = context.getString(R.string.network_unreached);
		showAlertDialog(context, msg);
	}
	
	/**
	 * showToastRes
	 */
	public static void showToastRes(Context context, int resId) {
		// Resource toasts here use the short duration, while showToast and showToastById use the
		// long one.
		Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * showToast
	 */
	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * isKorea
	 */
	public static boolean isKorea() {
		Locale locale = Locale.getDefault();
		// Decided only by the default locale's country code; AppConfig uses it to choose between
		// its two ad-unit lists.
		return locale.getCountry().equals("KR");
	}
	
	/**
	 * Get apk version
	 */
	public static String getAppVersion(Context context) {
    	String version = null;
        PackageInfo info;
        
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	// A null result is possible here; AppConfig.hasUpdate treats it as no update.
        	version = null;
        }
        
        return version;
    }
	
	/**
	 * Show toast by resource id
	 */
	public static void showToastById(Context context, int resId) {
		String msg = context.getString(resId);
		showToast(context, msg);
	}
	
	/**
	 * showAlertDialog
	 */
	public static void showAlertDialog(Context context, String msg) {
		// The message is shown as the dialog title with no body text, and the OK button only
		// dismisses it.
		new AlertDialog.Builder(context)
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setTitle(msg)
	    	.setMessage(null)
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setPositiveButton(android.R.string.ok, null)
	    	.show();
	}
	
	/**
     * Get DisplayMetrics
     * 
     * @param context an Activity
     * @return metrics, or null on failure
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = null;
        
        // Passing a non-Activity context makes the cast throw, which yields null.
        try {
            dm = new DisplayMetrics();  
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            dm = null;
        }
        
        return dm;
    }
    
    /**
     * Get device unique id, kept in a file in the app's files directory.
     */
    public static synchronized String getDeviceUniqueId(Context context) {
    	// Synchronized so that two first calls cannot both create the file with different ids.
    	String id = null;
    	File myFile = new File(context.getFilesDir(), "MyDeviceUniqueId");
    	
    	try {
    		String newLineChar = System.getProperty("line.separator");
    		
    		// The first call stores a random UUID line; later calls return that line trimmed, so
    		// the id survives restarts but not removal of app data.
    		if (!myFile.exists()) {
    			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(myFile));
        		String uniqueId = UUID.randomUUID().toString();
        		bufferedWriter.write(uniqueId + newLineChar);
        		bufferedWriter.close();
        		id = uniqueId;
    		} else {
    			BufferedReader bufferedReader = new BufferedReader(new FileReader(myFile));
    			id = bufferedReader.readLine().trim();
    			bufferedReader.close();
    		}
    	} catch (Exception e) {
    		// Any read or write failure, including an empty file whose first readLine is null,
    		// returns this fixed marker instead of an id.
    		id = "<unknown_devid_file_err>";
    	}
    	
    	return id;
    }
}
