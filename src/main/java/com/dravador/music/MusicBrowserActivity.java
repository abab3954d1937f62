/*
 * Starting screen that lists three browsing screens and opens one by row index when tapped. On a
 * fresh start it opens the folder browser straight away. With the autoshuffle extra set to "true"
 * it instead binds to the playback service and, once connected, queues every music track from the
 * media store with shuffle on. It registers itself with MyApp before super.onCreate and removes
 * itself in onDestroy.
 */
package com.dravador.music;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravador.xingplayer.am1.R;

/**
 * The launcher: the list of the browsing screens, opening the folder browser at once. With extra
 * autoshuffle=true it plays all music shuffled instead.
 */
public class MusicBrowserActivity extends ListActivity {
	/**
	 * Indexed by list row, so its order must match the three labels given to the adapter.
	 */
	private static final Class<?>[] SCREENS = { FolderBrowserActivity.class, AlbumBrowserActivity.class,
			PlaylistBrowserActivity.class };
	private ServiceBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.browse_folders), getString(R.string.browse_albums),
				getString(R.string.browse_playlists) }));
		if ("true".equals(getIntent().getStringExtra("autoshuffle"))) {
			binding = AppSettings.bindToService(this, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					shuffleAll();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			});
		} else if (savedInstanceState == null) {
			// Runs only on a fresh start, so a launcher recreated from saved state does not open a
			// second folder browser.
			startActivity(new Intent(this, FolderBrowserActivity.class));
		}
	}

	/**
	 * Plays all music in the media store, shuffled.
	 */
	private void shuffleAll() {
		final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
		if (cursor == null) {
			return;
		}
		// Sized from getCount and filled in cursor order; an empty store gives an empty array.
		final long[] ids = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		try {
			// Shuffle is switched on before the tracks are handed over; any failure here is only
			// logged.
			AppSettings.service.setShuffleMode(1);
			AppSettings.playAll(this, ids, -1);
		} catch (Exception e) {
			AppSettings.logException(e);
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(this, SCREENS[position]));
	}

	@Override
	protected void onDestroy() {
		AppSettings.unbindFromService(binding);
		MyApp.removeActivity(this);
		super.onDestroy();
	}
}
