/*
 * Turns binder transactions into calls on the playback methods a subclass supplies, as the
 * service's Stub does. Each numbered case checks the interface token, reads its arguments from the
 * request parcel in parameter order and makes one call. It then writes the no-exception header and
 * any result to the reply. asInterface hands a caller in the same process the object itself and
 * wraps a remote binder in MediaPlaybackServiceProxy.
 */
package com.dravador.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IMediaPlaybackService: each transaction code is unpacked into one call on this
 * object. Codes and argument order form the wire format shared with callers in other processes;
 * renumbering or reordering breaks them.
 */
public abstract class MediaPlaybackServiceStub extends Binder implements IMediaPlaybackService {
    public MediaPlaybackServiceStub() {
        super();
        // Registers this object under the descriptor, so queryLocalInterface on it returns the
        // object itself; asInterface depends on that.
        this.attachInterface(this, "com.dravador.music.IMediaPlaybackService");
    }

    /**
     * Null in, null out.
     */
    public static IMediaPlaybackService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.dravador.music.IMediaPlaybackService");
        // A same-process caller gets the object with no parcels involved, so its calls run
        // directly on the caller's thread.
        if (queryLocalInterface != null && queryLocalInterface instanceof IMediaPlaybackService) {
            return (IMediaPlaybackService)queryLocalInterface;
        }
        return new MediaPlaybackServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel parcel, final Parcel reply, final int flags) throws RemoteException {
        switch (code) {
            default: {
                // Codes not handled here go to Binder.onTransact, which answers the standard
                // system codes and returns false for the rest.
                return super.onTransact(code, parcel, reply, flags);
            }
            // Interface descriptor query
            case IBinder.INTERFACE_TRANSACTION: {
                // The request carries no descriptor, so nothing is enforced here.
                reply.writeString("com.dravador.music.IMediaPlaybackService");
                return true;
            }
            case 1: {
                // enforceInterface throws SecurityException when the request's token is not this
                // descriptor, so a transaction meant for another interface is refused before any
                // call.
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                this.openFile(parcel.readString());
                // Commands with no result reply with the header alone.
                reply.writeNoException();
                return true;
            }
            case 2: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // The long array is read before the position int, so a caller must write them in
                // that order: ids {4, 9} at position 1 go as the array, then 1.
                this.open(parcel.createLongArray(), parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 3: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final int queuePosition = this.getQueuePosition();
                // The header goes before the result, since the reply is read in the same order,
                // header first.
                reply.writeNoException();
                reply.writeInt(queuePosition);
                return true;
            }
            case 4: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final boolean playing = this.isPlaying();
                reply.writeNoException();
                // Booleans travel as ints: 1 when playing, 0 otherwise.
                reply.writeInt((int)(playing ? 1 : 0));
                return true;
            }
            case 5: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                this.play();
                // play loads the current track first when it is not loaded.
                reply.writeNoException();
                return true;
            }
            case 6: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                this.pause();
                reply.writeNoException();
                return true;
            }
            case 7: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Through the service's Stub this becomes next(true), which wraps past the last
                // track.
                this.skipForward();
                reply.writeNoException();
                return true;
            }
            case 8: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Goes back one track, wrapping from the first to the last.
                this.skipBackward();
                reply.writeNoException();
                return true;
            }
            case 9: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // stop pauses, arms the idle stop and seeks to 0.
                this.stop();
                reply.writeNoException();
                return true;
            }
            case 10: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                this.toggleRepeat();
                reply.writeNoException();
                return true;
            }
            case 11: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final long position = this.getPosition();
                reply.writeNoException();
                // Position and duration are longs in milliseconds, -1 when no track is loaded.
                reply.writeLong(position);
                return true;
            }
            case 12: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final long duration = this.getDuration();
                reply.writeNoException();
                reply.writeLong(duration);
                return true;
            }
            case 13: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // The reply carries the result of seek, -1 when no track is loaded.
                final long seek = this.seek(parcel.readLong());
                reply.writeNoException();
                reply.writeLong(seek);
                return true;
            }
            case 14: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final String trackName = this.getTrackName();
                reply.writeNoException();
                // A null name travels as a null string.
                reply.writeString(trackName);
                return true;
            }
            case 15: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final String albumName = this.getAlbumName();
                reply.writeNoException();
                reply.writeString(albumName);
                return true;
            }
            case 16: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final long albumId = this.getAlbumId();
                reply.writeNoException();
                reply.writeLong(albumId);
                return true;
            }
            case 17: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final String artistName = this.getArtistName();
                reply.writeNoException();
                reply.writeString(artistName);
                return true;
            }
            case 18: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final long artistId = this.getArtistId();
                reply.writeNoException();
                reply.writeLong(artistId);
                return true;
            }
            case 19: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // The action int follows the array: 1 plays now, 2 after the current track, 3 at
                // the end.
                this.enqueue(parcel.createLongArray(), parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 20: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final long[] queue = this.getQueue();
                reply.writeNoException();
                // writeLongArray writes the length and then each id.
                reply.writeLongArray(queue);
                return true;
            }
            case 21: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Java evaluates arguments left to right, so the first int read is from and the
                // second is to, matching the order a caller writes them.
                this.moveQueueItem(parcel.readInt(), parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 22: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // An index outside the queue is ignored without an error reply.
                this.setQueuePosition(parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 23: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final String path = this.getPath();
                reply.writeNoException();
                reply.writeString(path);
                return true;
            }
            case 24: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // -1 when no track is loaded or the file is not in the media store.
                final long audioId = this.getAudioId();
                reply.writeNoException();
                reply.writeLong(audioId);
                return true;
            }
            case 25: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // The int is the repeat mode: 0 none, 1 the current track, 2 all.
                this.setRepeatMode(parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 26: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final int repeatMode = this.getRepeatMode();
                reply.writeNoException();
                reply.writeInt(repeatMode);
                return true;
            }
            case 27: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Same rule: first then last, both included; the reply is how many were removed.
                final int tracks = this.removeTracks(parcel.readInt(), parcel.readInt());
                reply.writeNoException();
                reply.writeInt(tracks);
                return true;
            }
            case 28: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // A long id in, its queue index out, -1 when absent.
                final int trackIndex = this.getTrackIndex(parcel.readLong());
                reply.writeNoException();
                reply.writeInt(trackIndex);
                return true;
            }
            case 29: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Removes one track through removeTracks(index, index); unlike code 27, nothing is
                // written after the header.
                this.removeFromQueue(parcel.readInt());
                reply.writeNoException();
                return true;
            }
            case 30: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final int shuffleMode = this.getShuffleMode();
                reply.writeNoException();
                reply.writeInt(shuffleMode);
                return true;
            }
            case 31: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // The count of ids in the queue, 0 when empty.
                final int queueSize = this.getQueueSize();
                reply.writeNoException();
                reply.writeInt(queueSize);
                return true;
            }
            case 32: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // 0 nothing loaded, 1 playing, 2 paused.
                final int playerState = this.getPlayerState();
                reply.writeNoException();
                reply.writeInt(playerState);
                return true;
            }
            case 33: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                final int sessionId = this.getSessionId();
                reply.writeNoException();
                reply.writeInt(sessionId);
                // The player's audio session id, as MultiPlayer reports it.
                return true;
            }
            case 34: {
                parcel.enforceInterface("com.dravador.music.IMediaPlaybackService");
                // Code 34 sets shuffle while 30 reads it; codes are not grouped by field, so each
                // must keep its number.
                this.setShuffleMode(parcel.readInt());
                reply.writeNoException();
                return true;
            }
        }
    }
}
