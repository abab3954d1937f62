/*
 * Lyrics search screen that runs the server queries on a worker thread and hands the merged list
 * back to the UI thread as a handler message. The handler then sorts the list by rank and builds a
 * LyricsListAdapter that is given the same handler. Message 31 carries an LrcInfo and starts a
 * LyricsService download when the entry is checked and a song path is known. The options menu
 * re-sorts the shared result list in place and refreshes the adapter.
 */
package com.dravador.music;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dravador.common.FileUtils;
import com.dravador.xingplayer.am1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manual lyrics search (extras title, artist and path of the song): the server's files matching
 * the title or the artist, best first; each one checked is downloaded beside the song.
 */
public class QueryLyricsBrowserActivity extends ListActivity {
	private final List results = new ArrayList();
	private String title;
	private String artist;
	private String path;

	/** 31: an entry was checked; 1: the search is done. */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 31) {
				download((LrcInfo) msg.obj);
			} else if (msg.what == 1) {
				// Results are appended, not replaced. The adapter is rebuilt over this same list,
				// so later re-sorts show through notifyDataSetChanged.
				results.addAll((List) msg.obj);
				LyricsListAdapter.sortByRank(results);
				setListAdapter(new LyricsListAdapter(QueryLyricsBrowserActivity.this, handler, results));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		artist = getIntent().getStringExtra("artist");
		path = getIntent().getStringExtra("path");
		setTitle(getString(R.string.search_lyrics_title) + ": " + title);
		// Network work stays off the UI thread; the finished list comes back as message 1.
		new Thread() {
			@Override
			public void run() {
				handler.obtainMessage(1, search()).sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Asks the server by title and by artist, each entry scored against both.
	 */
	private List search() {
		final List keywords = new ArrayList();
		final List found = new ArrayList();
		// Only a non-empty title or artist becomes a keyword; both searches score against this
		// same list.
		for (String keyword : new String[] { title, artist }) {
			if (!TextUtils.isEmpty(keyword)) {
				keywords.add(keyword);
			}
		}
		if (!TextUtils.isEmpty(title)) {
			addAll(found, HttpUtils.fetchMatchingEntries(HttpUtils.buildTitleSearchUrl(title), keywords));
		}
		if (!TextUtils.isEmpty(artist)) {
			addAll(found, HttpUtils.fetchMatchingEntries(HttpUtils.buildArtistSearchUrl(artist), keywords));
		}
		return found;
	}

	/** Adds the entries not there yet (same folder and file name). */
	private static void addAll(List found, List entries) {
		// A null result list from a search is skipped.
		for (int i = 0; entries != null && i < entries.size(); i++) {
			final LrcInfo entry = (LrcInfo) entries.get(i);
			boolean known = false;
			// Linear scan of everything found so far. On a match the earlier entry stays, so a
			// title result wins over an artist result with the same folder and file.
			for (Object other : found) {
				known |= ((LrcInfo) other).getFileName().equals(entry.getFileName())
						&& ((LrcInfo) other).getFolder().equals(entry.getFolder());
			}
			if (!known) {
				found.add(entry);
			}
		}
	}

	/**
	 * Downloads a checked entry beside the song, under the song's name with the entry's
	 * extension.
	 */
	private void download(LrcInfo entry) {
		if (!entry.isSelected() || TextUtils.isEmpty(path)) {
			return;
		}
		final String target = FileUtils.getParentPath(path) + "/" + FileUtils.getBaseName(FileUtils.getFileName(path))
				+ "." + FileUtils.getExtension(entry.getFileName()).toLowerCase();
		startService(new Intent(this, LyricsService.class).putExtra("folder", entry.getFolder())
				.putExtra("file", entry.getFileName()).putExtra("path", target));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.sort_by_rank);
		menu.add(0, 2, 0, R.string.sort_by_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			LyricsListAdapter.sortByRank(results);
		} else {
			// The flag is static and flipped on every pick, so each title sort starts from the
			// opposite setting of the last one.
			LyricsListAdapter.titleDescending = !LyricsListAdapter.titleDescending;
			Collections.sort(results, new TitleComparator());
		}
		if (getListAdapter() != null) {
			((LyricsListAdapter) getListAdapter()).notifyDataSetChanged();
		}
		return true;
	}
}
