package com.dravador.music;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dravador.xingplayer.am1.R;

/**
 * The launcher: the list of the browsing screens.
 */
public class MusicBrowserActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.browse_folders), getString(R.string.browse_albums),
				getString(R.string.browse_playlists) }));
	}

	@Override
	protected void onDestroy() {
		MyApp.removeActivity(this);
		super.onDestroy();
	}
}
