package com.dravador.music;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

/**
 * The songs of an album (extra "album", its id) or of a playlist (extra "playlist"); a tap plays
 * the list from the song tapped. The album and playlist browsers build on it.
 */
public class SongListState extends ListActivity {
	MediaCursorAdapter adapter;
	private ServiceBinding binding;
	/** The column of the song ids in this list's cursor. */
	private String idColumn = MediaStore.Audio.Media._ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		binding = AppSettings.bindToService(this, null);
		adapter = createAdapter();
		setListAdapter(adapter);
		query();
	}

	MediaCursorAdapter createAdapter() {
		return new MediaCursorAdapter(this, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, this);
	}

	void query() {
		final String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Playlists.Members.AUDIO_ID };
		final long playlist = getIntent().getLongExtra("playlist", -1);
		if (playlist >= 0) {
			idColumn = MediaStore.Audio.Playlists.Members.AUDIO_ID;
			adapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
					columns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		} else {
			columns[3] = MediaStore.Audio.Media.TRACK;
			adapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Audio.Media.ALBUM_ID + "=?", new String[] { String.valueOf(getIntent().getLongExtra("album", -1)) },
					MediaStore.Audio.Media.TRACK);
		}
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		AppSettings.unbindFromService(binding);
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		final Cursor cursor = adapter.getCursor();
		final long[] ids = new long[cursor.getCount()];
		final int column = cursor.getColumnIndexOrThrow(idColumn);
		for (int i = 0; cursor.moveToPosition(i); i++) {
			ids[i] = cursor.getLong(column);
		}
		AppSettings.playAll(this, ids, position);
	}
}
