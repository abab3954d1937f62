/*
 * Album list screen built on SongListState. createAdapter supplies the album and artist columns,
 * query starts an unfiltered asynchronous album query on the adapter's handler, and a tap opens
 * SongListState with the album id. A media mount receiver stays registered from onCreate to
 * onDestroy so the list can follow storage changes.
 */
package com.dravador.music;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

/**
 * The media store's albums; a tap shows the album's songs. Reloads when storage comes or goes.
 */
public class AlbumBrowserActivity extends SongListState {
	final Handler refreshHandler = new AlbumMessageHandler(this);
	private final MediaMountReceiver mountReceiver = new MediaMountReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Mount and scanner broadcasts carry a file: URI, so the filter would not match them
		// without this scheme.
		filter.addDataScheme("file");
		registerReceiver(mountReceiver, filter, RECEIVER_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate, or the receiver leaks.
		unregisterReceiver(mountReceiver);
		super.onDestroy();
	}

	@Override
	MediaCursorAdapter createAdapter() {
		return new MediaCursorAdapter(this, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, this);
	}

	@Override
	void query() {
		loadAlbums(adapter.getQueryHandler(), null);
	}

	/**
	 * Queries the albums, those whose name holds the filter when one is given.
	 */
	void loadAlbums(AsyncQueryHandler handler, String filter) {
		// Uses token 0 and a null cookie. The filter is passed as a bound LIKE argument wrapped in
		// %, and rows come back sorted by album name.
		handler.startQuery(0, null, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST },
				filter == null ? null : MediaStore.Audio.Albums.ALBUM + " LIKE ?",
				filter == null ? null : new String[] { "%" + filter + "%" }, MediaStore.Audio.Albums.ALBUM);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(this, SongListState.class).putExtra("album", id));
	}
}
