/*
 * List screen backed by a MediaCursorAdapter whose queries run through the adapter's query
 * handler, so rows arrive asynchronously. query() picks one of three sources: an album's tracks by
 * track number, a playlist's members by play order, or the live queue. In queue mode it lists the
 * queue once the service connects and re-lists it on queue or meta broadcasts. Taps and context
 * actions then go to the service by row index; in the other modes a tap sends all listed ids to
 * AppSettings.playAll. Subclasses override createAdapter and query and reuse the rest.
 */
package com.dravador.music;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravador.xingplayer.am1.R;

import java.util.HashMap;

/**
 * The songs of an album (extra "album", its id) or of a playlist (extra "playlist"); a tap plays
 * the list from the song tapped. The album and playlist browsers build on it.
 * With "playlist" = "nowplaying" (the now-playing screen's edit) it is the playing queue, in order,
 * the playing track marked: a tap plays that entry, a long press removes or moves it.
 */
public class SongListState extends ListActivity {
	MediaCursorAdapter adapter;
	private ServiceBinding binding;
	/** The column of the song ids in this list's cursor. */
	private String idColumn = MediaStore.Audio.Media._ID;
	private boolean nowPlaying;
	/**
	 * The order matters: inQueueOrder reads id, title and artist as columns 0, 1 and 2.
	 */
	private static final String[] QUEUE_COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST };

	/** Lists the queue again when it or the playing track changes. */
	private final BroadcastReceiver queueListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			query();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		nowPlaying = "nowplaying".equals(getIntent().getStringExtra("playlist"));
		// Every mode binds, but only queue mode needs the connect callback, since it can list
		// nothing before the service is there.
		binding = AppSettings.bindToService(this, !nowPlaying ? null : new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				query();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});
		adapter = createAdapter();
		setListAdapter(adapter);
		if (nowPlaying) {
			final IntentFilter filter = new IntentFilter("com.dravador.music.queuechanged");
			filter.addAction("com.dravador.music.metachanged");
			registerReceiver(queueListener, filter, RECEIVER_NOT_EXPORTED);
			// The queue is listed once the service connects.
			registerForContextMenu(getListView());
		} else {
			query();
		}
	}

	MediaCursorAdapter createAdapter() {
		return new MediaCursorAdapter(this, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, this);
	}

	void query() {
		if (nowPlaying) {
			queryQueue();
			return;
		}
		final String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Playlists.Members.AUDIO_ID };
		// A playlist id of -1 (no long extra) selects album mode.
		final long playlist = getIntent().getLongExtra("playlist", -1);
		if (playlist >= 0) {
			// Playlist member rows have their own _ID; AUDIO_ID holds the song's id, so taps must
			// read that column.
			idColumn = MediaStore.Audio.Playlists.Members.AUDIO_ID;
			adapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
					columns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		} else {
			// Album rows come from the audio table, which has no AUDIO_ID column, so the fourth
			// column becomes TRACK.
			columns[3] = MediaStore.Audio.Media.TRACK;
			adapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Audio.Media.ALBUM_ID + "=?", new String[] { String.valueOf(getIntent().getLongExtra("album", -1)) },
					MediaStore.Audio.Media.TRACK);
		}
	}

	/**
	 * Asks the media store for the songs; QueryCompleteHandler puts them in the queue's order.
	 */
	private void queryQueue() {
		// Before the service connects this does nothing; the connection callback calls query
		// again.
		if (AppSettings.service == null) {
			return;
		}
		try {
			final long[] queue = AppSettings.service.getQueue();
			// Set before the query starts so the playing row is marked when the rows arrive.
			adapter.playingPosition = AppSettings.service.getQueuePosition();
			// The queue rides along as the cookie. With no selection every song is fetched, and
			// the queue's order is rebuilt in inQueueOrder.
			adapter.getQueryHandler().startQuery(0, queue, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, QUEUE_COLUMNS, null,
					null, null);
		} catch (RemoteException e) {
			AppSettings.logException(e);
		}
	}

	/**
	 * The queue's songs from the media store's rows, a row for each queue entry in its order; the
	 * rows themselves when no queue is given.
	 */
	Cursor inQueueOrder(Cursor data, long[] queue) {
		if (queue == null || data == null) {
			return data;
		}
		final HashMap<Long, Object[]> songs = new HashMap<Long, Object[]>();
		for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
			songs.put(data.getLong(0), new Object[] { data.getLong(0), data.getString(1), data.getString(2) });
		}
		// The source rows have been copied out, so the source is closed and the new cursor is
		// returned in its place.
		data.close();
		final MatrixCursor rows = new MatrixCursor(QUEUE_COLUMNS);
		// One row per queue entry, so duplicates repeat: queue [7, 3, 7] gives rows 7, 3, 7. An id
		// the store lacks gets a row with null title and artist.
		for (long id : queue) {
			rows.addRow(songs.containsKey(id) ? songs.get(id) : new Object[] { id, null, null });
		}
		return rows;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.remove_from_queue);
		menu.add(0, 2, 0, R.string.move_up);
		menu.add(0, 3, 0, R.string.move_down);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		try {
			if (item.getItemId() == 1) {
				AppSettings.service.removeFromQueue(position);
			} else {
				// Item 2 moves the entry up and any other item moves it down: row 4 goes to 3 or
				// to 5.
				AppSettings.service.moveQueueItem(position, position + (item.getItemId() == 2 ? -1 : 1));
			}
		} catch (RemoteException e) {
			AppSettings.logException(e);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (nowPlaying) {
			unregisterReceiver(queueListener);
		}
		// Switching to a null cursor closes the current one.
		adapter.changeCursor(null);
		AppSettings.unbindFromService(binding);
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if (nowPlaying) {
			try {
				// Rows follow queue order, so the row index is the queue position.
				AppSettings.service.setQueuePosition(position);
			} catch (RemoteException e) {
				AppSettings.logException(e);
			}
			return;
		}
		final Cursor cursor = adapter.getCursor();
		final long[] ids = new long[cursor.getCount()];
		final int column = cursor.getColumnIndexOrThrow(idColumn);
		// Copies every listed id in display order; a tap on the third of five songs plays all five
		// from position 2.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			ids[i] = cursor.getLong(column);
		}
		AppSettings.playAll(this, ids, position);
	}
}
