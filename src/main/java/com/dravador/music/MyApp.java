/*
 * Application object that keeps every open activity in a shared static list, guarded by the list's
 * own monitor, so the whole app can be closed at once. On start it stores itself and its context
 * in statics and launches a RemoteConfigFetcher. When the fetch ends, onRemoteConfigLoaded asks
 * the most recently added activity to offer an update. Config reads and writes share
 * AppConfig.lock, and an update is offered at most once per process.
 */
package com.dravador.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravador.common.AppConfig;
import com.dravador.common.ConfigProvider;
import com.dravador.xingplayer.am1.R;

import java.util.ArrayList;

/**
 * The application: keeps the open activities so that the app can close them all, and the name of
 * the screen in front; fetches the remote configuration when it starts and offers its update.
 */
public class MyApp extends Application implements ConfigProvider {
	public static Context appContext;
	private static MyApp instance;
	/** The remote configuration, or null until one is loaded. */
	AppConfig remoteConfig;
	/**
	 * Set when the update dialog is first shown and never cleared.
	 */
	private boolean updateOffered;
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();
	private static String currentActivityName;

	final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		instance = this;
		new RemoteConfigFetcher(this).start();
	}

	/**
	 * The remote configuration, or the built-in defaults while none is loaded.
	 */
	@Override
	public AppConfig getConfig() {
		synchronized (AppConfig.lock) {
			// With no remote config, each call returns a fresh default AppConfig rather than a
			// cached one.
			return remoteConfig != null ? remoteConfig : new AppConfig();
		}
	}

	void applyRemoteConfig(AppConfig config) {
		synchronized (AppConfig.lock) {
			remoteConfig = config;
		}
	}

	/**
	 * The fetch has ended: the screen in front offers the update the configuration names.
	 */
	static void onRemoteConfigLoaded() {
		synchronized (activities) {
			if (instance != null && !activities.isEmpty()) {
				// The last activity added is the newest one still open, since the activities call
				// removeActivity in onDestroy.
				instance.onActivityCreated(activities.get(activities.size() - 1));
			}
		}
	}

	/**
	 * Offers the update once, when the configuration names a version newer than this one.
	 */
	void onActivityCreated(Activity activity) {
		final AppConfig config = remoteConfig;
		if (updateOffered || config == null || !config.hasUpdate(activity) || activity.isFinishing()) {
			return;
		}
		updateOffered = true;
		new AlertDialog.Builder(activity).setMessage(R.string.update_available)
				.setPositiveButton(android.R.string.ok, new OpenUrlListener(this, activity))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).show();
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
		if (instance != null) {
			// Posted to the handler created with the application, so the task runs after the
			// caller's current callback, such as onCreate, returns; nothing is posted before the
			// application exists.
			instance.handler.post(new ActivityInitTask(instance, activity));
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
		// Activities are finished outside the lock; their onDestroy calls removeActivity, which
		// then finds an already cleared list.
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
