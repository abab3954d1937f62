package com.dravador.music;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * The application: keeps the open activities so that the app can close them all, and the name of
 * the screen in front.
 */
public class MyApp extends Application {
	public static Context appContext;
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();
	private static String currentActivityName;

	final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/**
	 * Finishes every tracked activity.
	 */
	public static void finishAll() {
		final ArrayList<Activity> open;
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}

	/**
	 * Closes the app: its activities, then its services and its process.
	 */
	public static void exit() {
		finishAll();
		new ProcessKiller().run();
	}

	/**
	 * Records the screen in front.
	 */
	public static void trackActivity(String name) {
		currentActivityName = name;
		Log.i("MyApp", "screen " + name);
	}

	/**
	 * Records a user action.
	 */
	public static void trackEvent(String category, String action, String label) {
		Log.i("MyApp", "event " + category + "/" + action + "/" + label + " on " + currentActivityName);
	}
}
