/*
 * Runs on a background looper and turns a message-33 ArtworkRequest into artwork for the playback
 * screen. It first posts message 34 with no bitmap to clear the old art. It then reads the first
 * picture embedded in the song file's tag, falls back to the album picture from AppSettings, and
 * posts message 34 again with whichever bitmap it found. It sends message 39 for every request,
 * whether or not art was reloaded. It remembers the last song id whose own art was loaded, so a
 * repeat request for that song skips the file read.
 */
package com.dravador.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Loads artwork on the looper it is given and posts results to the screen's handler as messages 34 and 39.
 */
public final class AlbumArtHandler extends Handler {
	final MediaPlaybackActivity activity;
	
	public AlbumArtHandler(MediaPlaybackActivity a, Looper l) {
		super(l);
		activity = a;
	}
	
    /**
     * Holds -1 when no song-specific art is loaded; it keeps a song id only when that song's own
     * tag supplied the picture.
     */
    private long lastArtworkId = -1L;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 33:
                ArtworkRequest songRef = (ArtworkRequest) msg.obj;
                long songId = songRef.songId;
                long albumId = songRef.albumId;
                Message reply;
                // Reloads when the song changed or the id is negative; because the album fallback
                // stores -1, the next request after a fallback always reloads.
                if ((this.lastArtworkId != songId) || songId < 0) {
                    reply = this.activity.handler.obtainMessage(34, null);
                    // Removing pending 34 messages before sending means only the newest artwork
                    // message reaches the screen.
                    this.activity.handler.removeMessages(34);
                	this.activity.handler.sendMessageDelayed(reply, 0);
                    Bitmap artwork = null;
                    try {
                    	String songFilePath = songRef.path;
                    	// Any failure here, such as an unreadable file or a null tag, lands in the
                    	// catch with artwork still null, which sends the code to the album
                    	// fallback.
                    	List artworkList = AudioFileIO.read(new File(songFilePath)).getTag().getArtworkList();
                    	if (artworkList.size() > 0) { final byte[] data = ((Artwork)artworkList.get(0)).getBinaryData(); artwork = BitmapFactory.decodeByteArray(data, 0, data.length); }
                    } catch (Throwable e) {
                    	// no thing to do
                    }
                    if (null == artwork) {
                    	// fall back to the album artwork
                    	artwork = AppSettings.getArtwork(this.activity, albumId);
                    	// Marks the result as not song-specific, so a later request for the same
                    	// song reloads instead of keeping album art.
                    	songId = -1;
                    }
                	// If neither source gives a bitmap, the empty message 34 sent earlier stays as
                	// the screen's state.
                	if (null != artwork) {
	                	reply = this.activity.handler.obtainMessage(34, artwork);
	                	this.activity.handler.removeMessages(34);
	                	this.activity.handler.sendMessage(reply);
                	}
                }
                // Message 39 is sent even when the art was already loaded and nothing was read.
                reply = this.activity.handler.obtainMessage(39, null);
                this.activity.handler.removeMessages(39);
                this.activity.handler.sendMessage(reply);
                this.lastArtworkId = songId;
                break;
        }
    }
}
