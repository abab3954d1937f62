/*
 * Opens the track editor for the now-playing queue when the view is clicked. It sends the same
 * edit intent as position 0 of EditMenuCallback: an empty URI, the track-list MIME type and a
 * "playlist" extra of "nowplaying".
 */
package com.dravador.music;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class NowPlayingEditClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	NowPlayingEditClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override 
    public final void onClick(View v) {
    	activity.startActivity(
                new Intent(Intent.ACTION_EDIT)
                .setDataAndType(Uri.EMPTY, "vnd.dravador.cursor.dir/track")
                .putExtra("playlist", "nowplaying")
                );
    }
}
