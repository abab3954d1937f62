/*
 * Static helpers shared by the player's screens. They query the MediaStore for songs by id or
 * folder, and they start related activities: browser, settings, lyrics search, tag editor, effect
 * panel and media scan. They also apply window settings read through AppSettings. Track details
 * come from the bound service in AppSettings.service, so most calls need it connected, and service
 * failures are caught and degrade quietly. Every cursor query goes through queryResolver, which
 * returns null rather than throwing when the resolver is missing or the provider rejects the
 * query.
 */
package com.dravador.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dravador.common.AppUtils;
import com.dravador.common.IoUtils;
import com.dravador.common.NetworkUtils;
import com.dravador.xingplayer.am1.R;

import java.io.File;
import java.util.ArrayList;

public final class MusicActions {
	
	/**
	 * Shared empty results. getSongsInFolder hands back this same EMPTY_LIST instance on empty or
	 * failed queries, so callers must not add to it.
	 */
	public static final long[] EMPTY_LONG_ARRAY = {};
	public static final ArrayList EMPTY_LIST = new ArrayList();
	
	/**
	 * Projection for getSongsInFolder, which reads _id, _data, title, artist, album, album_id and
	 * duration by column name.
	 */
	private static final String[] SONG_COLUMNS =
		new String[] { "_id", "_data", "title", "_display_name", "album", "album_id", "artist", "artist_id", "duration", "track", "year" };

	/**
	 * Used where only a row count matters, as in countMusicInFolder.
	 */
	private static final String[] DATA_COLUMN =
    	new String[] { "_data" };
    
	private static final String[] ARTIST_COLUMNS =
        new String[] { "_id", "artist" };
    
    private static final String[] ALBUM_COLUMNS =
        new String[] { "_id", "artist", "album", "album_art" };

    /**
     * One searcher shared by every activity: showSearchSpinner starts it and hideSearchSpinner
     * cancels it.
     */
    private static LyricsHunter searchController = new LyricsHunter();
	
	/**
	 * Exactly one song uses its own string; any other size, zero included, goes through the Nsongs
	 * plural with size as both quantity and format argument, so 5 gives the plural form filled
	 * with 5.
	 */
	public static String songCountLabel(final Context activity, final int size) {

		final StringBuilder builder = new StringBuilder();  
		final Resources r = activity.getResources();
			
		if (size == 1) {
	        builder.append(activity.getString(R.string.onesong));
	    } else {
	        builder.append(r.getQuantityString(R.plurals.Nsongs, size, size));
	    }
	        
		return builder.toString();
	}
	    
	/**
	 * Looks up the file path for a media id. It returns null when no row matches and also when
	 * several match, and the cursor is closed in every case.
	 */
	public static String getSongPath(final Context activity, final long id) {
	    
		String sRet = null;
	    
		final Cursor cursor = queryAudio(activity,
	    		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Audio.Media.DATA },
	            MediaStore.Audio.Media._ID + "='" + id + "'", null);
	    
		try {
	    
			if (cursor != null){
	    	
				if (cursor.getCount() == 0) {
	    		
					//无此歌曲
	    		
				} else if (cursor.getCount() == 1) {
	    			
					//一首歌曲
					cursor.moveToNext();
	    			// moveToNext from the before-first position lands on the single row; column 0
	    			// is the DATA column, the only one projected.
	    			sRet = cursor.getString(0);
	                
				} else {
	    			
					//多首歌曲
	    		}
	    		
			}
	    	
		} finally {
	    
			if (cursor != null)
	            cursor.close();
		}
		
		return sRet;
	}
		
	/**
	 * True when any installed activity answers the tag-editor action; resolveActivity is called
	 * with no flags.
	 */
	public static boolean hasTagEditor(final Activity activity) {
		final Intent act = new Intent("dravador.intent.action.MUSIC_TAGEDITOR");
		final ResolveInfo ri = activity.getPackageManager().resolveActivity(act, 0);  
		return ri != null;
	}
	
	/**
	 * Starts the tag editor for the current track with request code 14, passing id, artist, album,
	 * track, album id, path and play state from the service. It returns false if reading the
	 * service fails. When no editor resolves, it shows an install prompt and returns true.
	 */
	public static boolean openTagEditor(final Activity activity) {
		
		final Intent act = new Intent("dravador.intent.action.MUSIC_TAGEDITOR");
		final ResolveInfo ri = activity.getPackageManager().resolveActivity(act, 0);
			
		if (ri != null) {
			
			try {
			
				act.putExtra("id", Long.valueOf(AppSettings.service.getAudioId()));
				
				act.putExtra("artist", AppSettings.service.getArtistName());
				act.putExtra("album", AppSettings.service.getAlbumName());
				act.putExtra("track", AppSettings.service.getTrackName());
				
				act.putExtra("albumid", Long.valueOf(AppSettings.service.getAlbumId()));
				act.putExtra("path", AppSettings.service.getPath());
				
				// isMusicPlaying never throws, so this extra is simply false when the service is
				// absent or fails.
				act.putExtra("isplaying", isMusicPlaying());
				
			} catch (final Exception ex) {
				return false;
			}
			
			activity.startActivityForResult(act, 14);
			
		} else {
			
			// Google Play install
			final Intent marketIntent = new Intent("dravador.intent.action.MUSIC_TAGEDITOR");
			
			if (activity.getPackageManager().resolveActivity(marketIntent, 0) == null) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.ask_install_tageditor).setCancelable(true)
							.setPositiveButton(android.R.string.ok, new TagEditorInstallListener(activity))
							.setNegativeButton(android.R.string.no, new TagEditorCancelListener());
				builder.show();
			} else {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Opens the browser in a new task with a fade transition; overridePendingTransition has to
	 * follow startActivity for the animation to apply.
	 */
	public static void openMusicBrowser(final Activity activity) {

		final Intent intent = new Intent();
		
		intent.setClass(activity, MusicBrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Both animation ids are 0, so the settings screen appears with no transition.
	 */
	public static void startConfigActivity(final Activity activity) {
		
		final Intent act = new Intent(activity.getApplicationContext(), ConfigActivity.class);
		activity.startActivity(act);
		activity.overridePendingTransition(0, 0);
	}
	
	/**
	 * Returns true only when the effect panel was launched with request code 13 and a result will
	 * come back. Otherwise it shows an install prompt and returns false.
	 */
	public static boolean openEqualizer(final Activity activity) {
			
		boolean pendingResult = false;
		
		// find a music effector
		final Intent musicFx = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
		final ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(musicFx, 0);
		
		if (resolveInfo != null) {
			
			int audioSessionId = 0;
			
			try {
				audioSessionId = AppSettings.service.getSessionId();
			} catch (final RemoteException ex) {
				// A failed service call still launches the panel, just with session 0 instead of
				// aborting.
				audioSessionId = 0;
			}
			
			musicFx.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
			activity.startActivityForResult(musicFx, 13);
	         
			pendingResult = true;
			
		} else {
	       
			final AlertDialog.Builder musicfxBuilder = new AlertDialog.Builder(activity);
			musicfxBuilder.setMessage(R.string.ask_install_music_effector).setCancelable(true)
						.setPositiveButton(android.R.string.ok, new EqualizerInstallListener(activity))
						.setNegativeButton(android.R.string.no, new EqualizerCancelListener());
			musicfxBuilder.show();
			
	    }
		
		return pendingResult;
	}
	
	/**
	 * Asks the license provider to accept a key through update, trying up to three times. It
	 * sleeps 10 ms after each miss, and provider exceptions count as misses, so a full failure
	 * blocks the caller for at least 30 ms.
	 */
	public static boolean verifyLicense(final Context ctx) {
		
		final ContentResolver resolver = ctx.getContentResolver();  
		final Uri uri = Uri.parse("content://com.dravador.provider.license/AdsRemover");  
		
		final ContentValues values = new ContentValues();
		values.put("key", "LICENSE_KEY_PLACEHOLDER");
		
		// The license provider answers 1967 when the key is accepted
		for (int i = 0; i < 3; i++) {
		
			try {
				if (resolver.update(uri, values, null, null) == 1967) {
					return true;
				}
			} catch (final Exception ex) {
			}
		
			SystemClock.sleep(10L);
		}

		return false;
	}
	
	/**
	 * Opens the lyrics search screen with title, artist and path of the current track. The bundle
	 * is built only after all three reads succeed, so any service failure is logged and the screen
	 * opens with no extras.
	 */
	public static void openQueryLyrics(final Activity activity) {
		
		final Intent queryLyricsIntent = new Intent(activity, QueryLyricsBrowserActivity.class);
		
		try {
			final String title = AppSettings.service.getTrackName();
			final String artist = AppSettings.service.getArtistName();
			final String path = AppSettings.service.getPath();
			
			final Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("artist", artist);
			bundle.putString("path", path);
        	
			queryLyricsIntent.putExtras(bundle);
			
		} catch (final Throwable t) {        
			Log.e(activity.getClass().getName(), "doGotoQueryLyricsActivity", t);
		}
		
		activity.startActivity(queryLyricsIntent);
	} 
	
	/**
	 * Reports play state without ever throwing; a null service or any error reads as not playing.
	 */
	private static boolean isMusicPlaying() {
		
		try {
			return AppSettings.service != null &&  AppSettings.service.isPlaying();

		} catch (final Throwable e) {
		}
		
		return false;
	}
	
	/**
	 * Runs a query with no selection args. It returns null when the context has no resolver or the
	 * provider throws UnsupportedOperationException, so every caller must check for a null cursor;
	 * other exceptions still propagate.
	 */
	private static Cursor queryResolver(final Context context, final Uri uri, final String[] projection,
	        final String selection, final String sortOrder) {

        Cursor r = null;

        try {
            final ContentResolver resolver = context.getContentResolver();
            
            if (resolver == null) return r;
            
            r = resolver.query(uri, projection, selection, null, sortOrder);
        } catch (final UnsupportedOperationException ex) {
        	r = null;
        }
        
        return r;
    }
	    
	private static Cursor queryAudio(final Context activity, final Uri uri, final String[] projection, final String selection, final String sortOrder) {
	   return queryResolver(activity, uri, projection, selection, sortOrder);
	}
	
	/**
	 * Ads count as removed exactly when verifyLicense succeeds, so this call blocks through the
	 * same retries.
	 */
	public static boolean isAdsRemoved(final Context activity) {
		return verifyLicense(activity);
	}
	
	public static void init() {
		// Intentionally empty.
	}
	
	/**
	 * Matches screen_orientation ignoring case: auto gives unspecified, port portrait and land
	 * landscape. Any other value leaves the current request as it is.
	 */
	public static void applyOrientation(final Activity activity) {
		final String screenOrientation = AppSettings.getString(activity, "screen_orientation", "auto");
		
		if (screenOrientation.equalsIgnoreCase("auto")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		} else if (screenOrientation.equalsIgnoreCase("port")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		} else if (screenOrientation.equalsIgnoreCase("land")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Default is off, so the full-screen flag is cleared unless play_full_screen was set.
	 */
	public static void applyFullScreen(final Activity activity) {
		
		final boolean isFull = AppSettings.getBoolean(activity, "play_full_screen", false);
		if (isFull) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Stops the shared search first, then hides the spinner only if this layout contains one.
	 */
	public static void hideSearchSpinner(final Activity activity) {
		
		searchController.cancel();
		
		final View spinner = activity.findViewById(R.id.search_spinner);
		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts a lyrics search for the current track and shows the spinner only when search reports
	 * it started. It returns early without network, or when AppUtils.isKorea is false and no tag
	 * editor is installed. Any exception, a null service included, is swallowed.
	 */
	public static void showSearchSpinner(final Activity activity, final Handler handler, final String path) {
		
		if (!NetworkUtils.isNetworkAvailable(MyApp.appContext) // NoNetwork
			|| (!AppUtils.isKorea() && !MusicActions.hasTagEditor(activity))) {
				return;
		}
			
		try {
			final IMediaPlaybackService service = AppSettings.service;

			String artistName = null;
			String trackName	= null;
		
			// Both names start null, so these checks always fill them from the service.
			if (TextUtils.isEmpty(trackName)) {
		    	trackName = service.getTrackName();
		    }
			
			if (TextUtils.isEmpty(artistName)) {
		    	artistName = service.getArtistName();
		    }
			
			final boolean tagEditor = MusicActions.hasTagEditor(activity);
					       
			// The search gets the caller's path and the service's current path separately, plus
			// whether a tag editor exists.
			if (searchController.search(handler, path, service.getAudioId(), artistName, trackName, service.getPath(), tagEditor)) {
				final View spinner = activity.findViewById(R.id.search_spinner);
				if (spinner != null) {
					spinner.setVisibility(View.VISIBLE);
				}
			}
			
		} catch (final Exception ex) {}
	}
	
	/**
	 * ks_always keeps the screen on. ks_charging keeps it on only when batteryStatus equals one of
	 * the four listed BatteryManager constants and clears it otherwise. Any other mode clears the
	 * flag.
	 */
	public static void applyKeepScreenOn(final Activity activity, final int batteryStatus) {
		
		final String keepScreenMode = AppSettings.getString(activity, "keep_screen_mode", "ks_always");
		
		if (keepScreenMode.equals("ks_always")) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		} else if (keepScreenMode.equals("ks_charging")) {

			if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING

					|| batteryStatus == BatteryManager.BATTERY_STATUS_FULL

					|| batteryStatus == BatteryManager.BATTERY_PLUGGED_AC
					|| batteryStatus == BatteryManager.BATTERY_PLUGGED_USB) {

				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			// 取消通亮选项，依系统自带选项去决定
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Counts music rows under the folder, subfolders included; it returns 0 on null input, a null
	 * cursor or any error.
	 */
	public static int countMusicInFolder(final Context activity, final File folder) {
		
		int i = 0;
		
		if (activity == null || folder == null) return i;
		
		String path = folder.getAbsolutePath();
		
		// The trailing separator keeps /music from also matching /music2, since the LIKE prefix
		// becomes /music/.
		if (!path.endsWith(File.separator))
			path = String.format("%s%s", path, File.separator);
		
		// %% yields one %, the LIKE wildcard, and single quotes are doubled for the SQL literal.
		// For /sdcard/Music this gives is_music=1 AND _data LIKE '/sdcard/Music/%'.
		path = String.format("%s=1 AND %s LIKE '%s%%'"
								, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATA, path.contains("'") ? path.replace("'", "''") : path);
		
		Cursor cursor = null;
		
		try {
			cursor = queryAudio(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
		        				, DATA_COLUMN, path, MediaStore.Audio.Media.DATA);
			
			if (cursor != null) {
				i = cursor.getCount();
			}
		
		} catch (final Exception ex) {
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		
		return i;
	}

	/**
	 * Builds song items for a folder, ordered by path. It returns the shared EMPTY_LIST on null
	 * input, a null cursor or any exception, such as a missing column from getColumnIndexOrThrow.
	 */
	public static ArrayList getSongsInFolder(final Context activity, final BrowserItem folder, final boolean checkSubDir) {

		Cursor cursor = null;
		ArrayList r = EMPTY_LIST;
		
		if (activity == null || folder == null) return r;
		
		String path = folder.getAbsolutePath();
		
		if (!path.endsWith(File.separator))
			path = String.format("%s%s", path, File.separator);
		
		path = path.contains("'") ? path.replace("'","''") : path;
		
		// Without subfolders, the substr keeps what follows the prefix and rejects it if it holds
		// a /. For prefix /a/b/, /a/b/x.mp3 leaves x.mp3 and is kept, while /a/b/c/x.mp3 leaves
		// c/x.mp3 and is dropped. The SQL length counts doubled quotes once, so the offset stays
		// right.
		final String querySubDir = checkSubDir ? String.format("%s=1 AND %s LIKE '%s%%'", MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATA, path)
												: String.format("%s=1 AND %s LIKE '%s%%' AND substr(%s, length('%s')+1, length(%s)) not like '%%/%%'"
																	, MediaStore.Audio.Media.IS_MUSIC
																	, MediaStore.Audio.Media.DATA, path
																	, MediaStore.Audio.Media.DATA, path, MediaStore.Audio.Media.DATA);
		
		try {
			cursor = queryAudio(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
		        				, SONG_COLUMNS, querySubDir, MediaStore.Audio.Media.DATA);
			
			if (cursor != null) {

				final int idIndex = cursor.getColumnIndex("_id");
				final int pathIndex = cursor.getColumnIndex("_data");
				final int artistIndex = cursor.getColumnIndexOrThrow("artist");
				final int albumIndex = cursor.getColumnIndexOrThrow("album");
				final int albumIdIndex = cursor.getColumnIndexOrThrow("album_id");
				final int titleIndex = cursor.getColumnIndexOrThrow("title");
				final int durationIndex = cursor.getColumnIndexOrThrow("duration");
				
				final int count = cursor.getCount();
				
				r = new ArrayList(count);
				// The loop walks exactly count rows from the first, moving the cursor after each
				// item is built.
				cursor.moveToFirst();
				
				for (int i = 0; i < count; i++) {

					final long id = cursor.getLong(idIndex);
					final long albumId = cursor.getLong(albumIdIndex);
					
					final String currentPath = cursor.getString(pathIndex);
					final String artistName = cursor.getString(artistIndex);
					final String albumName = cursor.getString(albumIndex);
					final String trackName = cursor.getString(titleIndex);
					
					final BrowserItem item = BrowserItem.createSong(currentPath, id, albumId, cursor.getInt(durationIndex));
					item.setArtist(artistName);
					item.setTitle(trackName);
					item.setAlbum(albumName);
					
					r.add(item);
					
					cursor.moveToNext();
				}
			}
		
		} catch (final Exception ex) {
			r = EMPTY_LIST;
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		
		return r;
	}
	
	/**
	 * Queues every song that getSongsInFolder returns and starts at the one whose id equals curId.
	 * If none matches, playback starts at 0, and if ids repeat the last match wins. An empty
	 * folder plays nothing.
	 */
	public static void playFromSong(final Context activity, final BrowserItem folder, final long curId, final boolean checkSubDir) {

		final ArrayList tracks = getSongsInFolder(activity, folder, checkSubDir);

		int position = 0;
		
		if (tracks != null && tracks.size() > 0) {
			final int listSize = tracks.size();
			final long[] list = new long[listSize];

			for (int i = 0; i < list.length; i++) {
				list[i] = ((BrowserItem) tracks.get(i)).getId();
				
				if (list[i] == curId)
					position = i;
			}
			
			AppSettings.playAll(activity, list, position);
		}
	}
	
	/**
	 * Requests a scan of the external storage root with no mime types and no callback. Only when
	 * the context is an Activity does it also open the progress screen, with request code 11.
	 */
	public static void startMediaScan(final Context context) {
	    // MEDIA_MOUNTED is the system's own broadcast; the scanner service takes the storage instead.
	    MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
	    
	    if (context instanceof Activity) {
	    	((Activity)context).startActivityForResult(new Intent(context, ScanningProgress.class), 11);
	    }
	}
	
	/**
	 * Opens a market: search URI with a fixed query.
	 */
	public static void openMarketSearch(final Activity activity) {
		final Uri uri = Uri.parse("market://search?q=com.dravador.xingroom");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Acts only when fgService is true. With lsw_always, or lsw_playing while playing, it lets the
	 * window show over and dismiss the keyguard, then returns. With none, or any other value, it
	 * finishes the activity, and none also clears those flags first.
	 */
	public static void applyLockScreenWidget(final Activity activity, final boolean fgService, final boolean playing) {
	
		if (fgService) {
			final String showWidget = AppSettings.getString(activity, "lock_screen_widget", "none");
			if (showWidget.equalsIgnoreCase("none")) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				
			} else if (showWidget.equalsIgnoreCase("lsw_playing") && playing || showWidget.equalsIgnoreCase("lsw_always")) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				return;
			}
			
			activity.finish();
		}
	}
	
	/**
	 * Asks whether to install the ads remover: OK opens its store page and No cancels.
	 */
	public static void showAdsRemoverDialog(final Activity activity) {

		final AlertDialog.Builder adsRemoverBuilder = new AlertDialog.Builder(activity);
		adsRemoverBuilder.setMessage(R.string.ask_install_ads_remover).setCancelable(true)
									.setPositiveButton(android.R.string.ok, new AdsRemoverInstallListener(activity))
									.setNegativeButton(android.R.string.no, new AdsRemoverCancelListener());
		adsRemoverBuilder.show();
	}
}
