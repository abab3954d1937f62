/*
 * Static helpers shared by the screens: typed reads and writes of one private preferences file,
 * logging under one tag, the process-wide handle to the playback service, a lock-guarded album-art
 * cache, and media-scanner checks. bindToService sets the static service field before forwarding
 * to the caller's connection. playAll and other callers read that field, so playback calls only
 * work between a successful bind and the disconnect. Album art stays cached per album id until
 * onMediaUnmounted clears it.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

/**
 * Settings in the package-named preferences file, and the app's binding to the playback service.
 */
final class AppSettings {
	/** The bound playback service, or null. */
	static IMediaPlaybackService service;
	/** Album art by album id; cleared when storage goes away. */
	private static final HashMap<Long, Drawable> albumArtCache = new HashMap<Long, Drawable>();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * A key stored under another type throws ClassCastException, and the default is returned
	 * instead; getInt and getString do the same.
	 */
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
		// apply writes to disk asynchronously, so the call returns at once.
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
		// Gives the hash of the storage root path, or -1 when there is no root; two roots with
		// equal paths give the same id.
		return root == null ? -1 : root.getAbsolutePath().hashCode();
	}

	/**
	 * Starts the playback service and binds to it; the connection is told when it is bound, after
	 * {@link #service} is set.
	 * @return the binding to hand to unbindFromService, or null when binding failed
	 */
	static ServiceBinding bindToService(Activity activity, ServiceConnection connection) {
		// Binds through the parent activity when there is one. A ContextWrapper around it is kept
		// in the ServiceBinding so that unbind uses the same context.
		final Activity realActivity = activity.getParent() == null ? activity : activity.getParent();
		final ContextWrapper context = new ContextWrapper(realActivity);
		// Started before binding so the service keeps running after every screen unbinds; the bind
		// below passes flags 0, so it does not create the service itself.
		context.startService(new Intent(context, MediaPlaybackService.class));
		final ServiceConnection binder = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Set before forwarding, so the caller's onServiceConnected can already use
				// AppSettings.service.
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
				// Cleared after forwarding, so the caller's callback still sees the old value.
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
	 * Plays the list from the given position on the bound service and opens the now-playing
	 * screen.
	 */
	static void playAll(Context context, long[] list, int position) {
		// With nothing to play or no bound service, returns silently without opening the player
		// screen.
		if (service == null || list == null || list.length == 0) {
			return;
		}
		try {
			service.open(list, position);
			service.play();
		} catch (Exception e) {
			// A failed remote call is logged and stops here, so the player screen is not opened.
			logException(e);
			return;
		}
		final Intent intent = new Intent(context, MediaPlaybackActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A duration as m:ss, or h:mm:ss from an hour on.
	 */
	static String formatDuration(Context context, long seconds) {
		// For example, 125 gives 2:05 and 3725 gives 1:02:05; minutes wrap at 60 only in the hour
		// form.
		return seconds >= 3600
				? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
				: String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The album's art from the media store, or null when it has none.
	 */
	static Bitmap getArtwork(Context context, long albumId) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Albums.ALBUM_ART }, MediaStore.Audio.Albums._ID + "=?",
					new String[] { String.valueOf(albumId) }, null);
			// The ALBUM_ART column holds a file path. No row or a null path means no art, and
			// decodeFile gives null for a file it cannot decode.
			final String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
			return path == null ? null : BitmapFactory.decodeFile(path);
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The album's art for a list row, or the given default when it has none.
	 */
	static Drawable getAlbumArt(Context context, long albumId, Drawable defaultArt) {
		// The lock is held across the media-store query and the decode, so concurrent callers wait
		// instead of loading the same album twice.
		synchronized (albumArtCache) {
			Drawable art = albumArtCache.get(albumId);
			// A stored null means the album was looked up and has no art, so containsKey keeps it
			// from being queried again.
			if (art == null && !albumArtCache.containsKey(albumId)) {
				final Bitmap bitmap = getArtwork(context, albumId);
				art = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
				albumArtCache.put(albumId, art);
			}
			return art == null ? defaultArt : art;
		}
	}

	/**
	 * Storage went away: album art is read again when it is back.
	 */
	static void onMediaUnmounted() {
		synchronized (albumArtCache) {
			albumArtCache.clear();
		}
	}

	/**
	 * True while the media scanner runs.
	 */
	static boolean isMediaScanning(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.getMediaScannerUri(),
					new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
			// A row in the scanner table counts as scanning; no cursor, no row or a failed query
			// reads as not scanning.
			return cursor != null && cursor.moveToFirst();
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Shows the screen's progress spinner while the media scanner runs.
	 */
	static void setSpinnerState(Activity activity) {
		activity.setProgressBarIndeterminateVisibility(isMediaScanning(activity));
	}
}
