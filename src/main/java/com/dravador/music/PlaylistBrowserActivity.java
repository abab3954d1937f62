/*
 * Playlist screen that reuses SongListState's list and adapter but replaces the query with one
 * over the media store's playlists, sorted by name and shown as name and file path. Scanner and
 * unmount broadcasts go to a PlaylistRefreshReceiver built on this activity. A tap opens the song
 * list with the playlist's row id.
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
 * The media store's playlists; a tap shows the playlist's songs. Reloads when the media scanner
 * starts or ends, or storage goes away.
 */
public class PlaylistBrowserActivity extends SongListState {
	final Handler refreshHandler = new PlaylistHandler(this);
	private final PlaylistRefreshReceiver refreshReceiver = new PlaylistRefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// These broadcasts carry file: URIs, and a filter without a matching data scheme would not
		// match them.
		filter.addDataScheme("file");
		registerReceiver(refreshReceiver, filter, RECEIVER_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	MediaCursorAdapter createAdapter() {
		return new MediaCursorAdapter(this, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATA, this);
	}

	@Override
	void query() {
		queryPlaylists(adapter.getQueryHandler(), null);
	}

	/**
	 * Queries the playlists, those whose name holds the filter when one is given.
	 */
	void queryPlaylists(AsyncQueryHandler handler, String filter) {
		// The filter is wrapped in % on both sides, so "rock" matches any name that contains it; a
		// % or _ in the filter also acts as a wildcard.
		handler.startQuery(0, null, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATA },
				filter == null ? null : MediaStore.Audio.Playlists.NAME + " LIKE ?",
				filter == null ? null : new String[] { "%" + filter + "%" }, MediaStore.Audio.Playlists.NAME);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(this, SongListState.class).putExtra("playlist", id));
	}
}
