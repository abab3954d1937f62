/*
 * Shuts the app's process down. It asks the activity manager for up to 100 running services and
 * stops each one whose pid matches this process, then kills the process itself. MyApp.appContext
 * must be set before this runs.
 */
package com.dravador.music;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class ProcessKiller implements Runnable {
	
	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		final ActivityManager activityManager = (ActivityManager) MyApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100); 
		
		// Stop every service running in this process, then kill the process
		for (final ActivityManager.RunningServiceInfo info : serviceList) {
			if (info.pid == android.os.Process.myPid()) {
				final Intent intent = new Intent();
				intent.setComponent(info.service);
				
				MyApp.appContext.stopService(intent);
			}
		}
		
		// Runs last so every stop request is issued first; no code after this line executes.
		android.os.Process.killProcess(android.os.Process.myPid());   
	}
}
