/*
 * Turns each IMediaPlaybackService method into a synchronous binder transaction on the remote
 * IBinder. Every method goes through call, which writes the interface token and arguments,
 * transacts, and rethrows any exception the other side wrote. The typed helpers then read one int,
 * long or string from the reply and recycle it. The transaction codes 1 to 34 and the argument
 * order form the contract with the receiving side, so adding or reordering a method means changing
 * both sides together.
 */
package com.dravador.music;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMediaPlaybackService for a binder in another process: each call is parcelled
 * with the transaction code and argument order that MediaPlaybackServiceStub reads.
 */
final class MediaPlaybackServiceProxy implements IMediaPlaybackService {
    /**
     * Written as the interface token on every call; the receiving side checks it, so the two must
     * match exactly.
     */
    private static final String DESCRIPTOR = "com.dravador.music.IMediaPlaybackService";
    private final IBinder remote;

    MediaPlaybackServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Writes the arguments of one call. */
    private interface Args {
        void write(Parcel data);
    }

    /**
     * Sends one call and returns the reply, positioned after the success header; the caller
     * reads the result, then recycles it.
     */
    private Parcel call(final int code, final Args args) throws RemoteException {
        // data is always recycled here. reply is recycled here only on failure; otherwise it
        // passes to the caller, which must recycle it after reading.
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (args != null) {
                args.write(data);
            }
            // Flag 0 makes the call synchronous: it blocks until the reply arrives.
            remote.transact(code, data, reply, 0);
            // Rethrows in this process any exception the remote method wrote to the reply; on
            // success it moves past that header.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // The caller never receives the reply of a failed call, so it is recycled here to
            // avoid a leak.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void callVoid(final int code, final Args args) throws RemoteException {
        // A call with no result only checks the reply for an exception, then recycles it.
        call(code, args).recycle();
    }

    private int callInt(final int code, final Args args) throws RemoteException {
        final Parcel reply = call(code, args);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private long callLong(final int code, final Args args) throws RemoteException {
        final Parcel reply = call(code, args);
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    private String callString(final int code) throws RemoteException {
        final Parcel reply = call(code, null);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    /**
     * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and count up in method order.
     */
    @Override public void openFile(final String path) throws RemoteException { callVoid(1, d -> d.writeString(path)); }
    @Override public void open(final long[] list, final int position) throws RemoteException {
        // Arguments are written in parameter order: the id array, then the position.
        callVoid(2, d -> { d.writeLongArray(list); d.writeInt(position); });
    }
    @Override public int getQueuePosition() throws RemoteException { return callInt(3, null); }
    /**
     * Booleans travel as ints, and any non-zero reply means playing.
     */
    @Override public boolean isPlaying() throws RemoteException { return callInt(4, null) != 0; }
    @Override public void play() throws RemoteException { callVoid(5, null); }
    @Override public void pause() throws RemoteException { callVoid(6, null); }
    @Override public void skipForward() throws RemoteException { callVoid(7, null); }
    @Override public void skipBackward() throws RemoteException { callVoid(8, null); }
    @Override public void stop() throws RemoteException { callVoid(9, null); }
    @Override public void toggleRepeat() throws RemoteException { callVoid(10, null); }
    @Override public long getPosition() throws RemoteException { return callLong(11, null); }
    @Override public long getDuration() throws RemoteException { return callLong(12, null); }
    /**
     * Sends the target and returns the long the service replies with.
     */
    @Override public long seek(final long position) throws RemoteException { return callLong(13, d -> d.writeLong(position)); }
    @Override public String getTrackName() throws RemoteException { return callString(14); }
    @Override public String getAlbumName() throws RemoteException { return callString(15); }
    @Override public long getAlbumId() throws RemoteException { return callLong(16, null); }
    @Override public String getArtistName() throws RemoteException { return callString(17); }
    @Override public long getArtistId() throws RemoteException { return callLong(18, null); }
    @Override public void enqueue(final long[] list, final int action) throws RemoteException {
        callVoid(19, d -> { d.writeLongArray(list); d.writeInt(action); });
    }
    @Override public long[] getQueue() throws RemoteException {
        final Parcel reply = call(20, null);
        try {
            // createLongArray reads the length and elements the other side wrote, and returns null
            // when a null array was written.
            return reply.createLongArray();
        } finally {
            reply.recycle();
        }
    }
    @Override public void moveQueueItem(final int from, final int to) throws RemoteException {
        callVoid(21, d -> { d.writeInt(from); d.writeInt(to); });
    }
    @Override public void setQueuePosition(final int index) throws RemoteException { callVoid(22, d -> d.writeInt(index)); }
    @Override public String getPath() throws RemoteException { return callString(23); }
    @Override public long getAudioId() throws RemoteException { return callLong(24, null); }
    @Override public void setRepeatMode(final int mode) throws RemoteException { callVoid(25, d -> d.writeInt(mode)); }
    @Override public int getRepeatMode() throws RemoteException { return callInt(26, null); }
    @Override public int removeTracks(final int first, final int last) throws RemoteException {
        return callInt(27, d -> { d.writeInt(first); d.writeInt(last); });
    }
    @Override public int getTrackIndex(final long id) throws RemoteException { return callInt(28, d -> d.writeLong(id)); }
    @Override public void removeFromQueue(final int index) throws RemoteException { callVoid(29, d -> d.writeInt(index)); }
    @Override public int getShuffleMode() throws RemoteException { return callInt(30, null); }
    @Override public int getQueueSize() throws RemoteException { return callInt(31, null); }
    @Override public int getPlayerState() throws RemoteException { return callInt(32, null); }
    @Override public int getSessionId() throws RemoteException { return callInt(33, null); }
    @Override public void setShuffleMode(final int mode) throws RemoteException { callVoid(34, d -> d.writeInt(mode)); }
}
