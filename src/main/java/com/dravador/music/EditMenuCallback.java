/*
 * Handles taps in the playback screen's edit quick-action menu: position 0 opens the track editor
 * for the now-playing queue, position 1 opens the music browser, and any other position does
 * nothing.
 */
package com.dravador.music;

import android.content.Intent;
import android.net.Uri;

import widget.popup.quickaction.OnActionItemClickListener;

final class EditMenuCallback implements OnActionItemClickListener {
	final MediaPlaybackActivity activity;
	
	EditMenuCallback(MediaPlaybackActivity a) { activity = a; }
	
    @Override
    public final void onItemClick(int position) {
        switch(position) {
            case 0:
                // The intent carries an empty URI; the receiving screen is chosen by the
                // track-list MIME type, and the "playlist" extra names the now-playing queue.
                activity.startActivity(
                        new Intent(Intent.ACTION_EDIT)
                        .setDataAndType(Uri.EMPTY, "vnd.dravador.cursor.dir/track")
                        .putExtra("playlist", "nowplaying")
                        );
                break;
            case 1:
                MusicActions.openMusicBrowser(activity);
                break;
            default :
                break;
        }
    }
}
