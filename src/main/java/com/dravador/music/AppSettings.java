package com.dravador.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

/**
 * Settings in the package-named preferences file, and the app's binding to the playback service.
 */
final class AppSettings {
	/** The bound playback service, or null. */
	static IMediaPlaybackService service;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	static boolean getBoolean(Context context, String key, boolean defaultValue) {
		try {
			return prefs(context).getBoolean(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	static int getInt(Context context, String key, int defaultValue) {
		try {
			return prefs(context).getInt(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	static String getString(Context context, String key, String defaultValue) {
		try {
			return prefs(context).getString(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	static SharedPreferences.Editor edit(Context context) {
		return prefs(context).edit();
	}

	static void log(String message) {
		Log.d("MusicPlayer", message);
	}

	static void logException(Throwable e) {
		Log.d("MusicPlayer", e.getMessage(), e);
	}

	/**
	 * An id of the mounted storage, so that a queue saved on one card is not restored on another.
	 */
	static int getStorageId(Context context) {
		final java.io.File root = Environment.getExternalStorageDirectory();
		return root == null ? -1 : root.getAbsolutePath().hashCode();
	}

	/**
	 * Starts the playback service and binds to it; the connection is told when it is bound, after
	 * {@link #service} is set.
	 * @return the binding to hand to unbindFromService, or null when binding failed
	 */
	static ServiceBinding bindToService(Activity activity, ServiceConnection connection) {
		final Activity realActivity = activity.getParent() == null ? activity : activity.getParent();
		final ContextWrapper context = new ContextWrapper(realActivity);
		context.startService(new Intent(context, MediaPlaybackService.class));
		final ServiceConnection binder = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = MediaPlaybackServiceStub.asInterface(binder);
				if (connection != null) {
					connection.onServiceConnected(name, binder);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				if (connection != null) {
					connection.onServiceDisconnected(name);
				}
				service = null;
			}
		};
		if (context.bindService(new Intent(context, MediaPlaybackService.class), binder, 0)) {
			return new ServiceBinding(context, binder);
		}
		return null;
	}

	static void unbindFromService(ServiceBinding binding) {
		if (binding != null) {
			binding.context.unbindService(binding.connection);
		}
	}

	/**
	 * Plays the list from the given position on the bound service.
	 */
	static void playAll(Context context, long[] list, int position) {
		if (service == null || list == null || list.length == 0) {
			return;
		}
		try {
			service.open(list, position);
			service.play();
		} catch (Exception e) {
			logException(e);
		}
	}
}
