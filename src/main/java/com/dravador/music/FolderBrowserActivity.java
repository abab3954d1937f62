/*
 * Folder browser screen. Listings are loaded by FolderListLoader, which posts a BrowserAdapter as
 * message 31, and the handler installs it as the list adapter. A tap on a folder starts a new load
 * for its path, and a tap on a song plays from that song. Long presses toggle song selection,
 * which the menu then plays or queues through the bound service. The service is bound and a
 * track-change receiver is registered in onCreate, and both are released in onDestroy.
 */
package com.dravador.music;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravador.xingplayer.am1.R;

/**
 * The folder browser: sub-folders holding music, then the folder's songs. A tap opens a folder
 * or plays the folder's songs from the one tapped; a long press selects a song.
 */
public class FolderBrowserActivity extends ListActivity {
	private ServiceBinding binding;
	/**
	 * Null until the first listing arrives, and replaced on every folder change.
	 */
	BrowserAdapter adapter;

	/** Shows the listings that FolderListLoader posts as message 31. */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 31) {
				adapter = (BrowserAdapter) msg.obj;
				setListAdapter(adapter);
			}
		}
	};

	/** Redraws the rows when the playing track changes, to move the now-playing mark. */
	private final BroadcastReceiver trackListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		binding = AppSettings.bindToService(this, null);
		// Not exported, so only broadcasts from this app reach it.
		registerReceiver(trackListener, new IntentFilter("com.dravador.music.metachanged"), RECEIVER_NOT_EXPORTED);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final BrowserItem item = (BrowserItem) adapter.getItem(position);
				if (item.isSong()) {
					item.toggleSelected();
					adapter.notifyDataSetChanged();
				}
				// Returns true for folders too, so a long press never falls through to a click.
				return true;
			}
		});
		// The starting folder comes from the "path" extra of the starting intent.
		new FolderListLoader(this, getIntent().getStringExtra("path")).start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(trackListener);
		AppSettings.unbindFromService(binding);
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		final BrowserItem item = (BrowserItem) adapter.getItem(position);
		if (item.isSong()) {
			MusicActions.playFromSong(this, adapter.getCurrentFolder(), item.getId(), false);
		} else {
			new FolderListLoader(this, item.getAbsolutePath()).start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.select_all);
		menu.add(0, 2, 0, R.string.play_selected);
		menu.add(0, 3, 0, R.string.queue_selected);
		menu.add(0, 4, 0, R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Settings is handled first because it needs no listing; every other item needs the
		// adapter.
		if (menuItem.getItemId() == 4) {
			MusicActions.startConfigActivity(this);
			return true;
		}
		if (adapter == null) {
			return false;
		}
		if (menuItem.getItemId() == 1) {
			adapter.selectAll();
			return true;
		}
		final long[] ids = adapter.getSelectedIds();
		// With no selected ids or no bound service, the item is not handled and the selection
		// stays as it is.
		if (ids == null || AppSettings.service == null) {
			return false;
		}
		try {
			if (menuItem.getItemId() == 2) {
				AppSettings.playAll(this, ids, 0);
			} else {
				// Any item other than 1, 2 and 4 queues the selection through enqueue with action
				// code 3.
				AppSettings.service.enqueue(ids, 3);
			}
		} catch (RemoteException e) {
			AppSettings.logException(e);
		}
		// The selection is cleared after either action, even when the remote call failed.
		adapter.deselectAll();
		return true;
	}
}
