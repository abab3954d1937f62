/*
 * Remote interface of the playback service, through which screens control the queue, transport,
 * and repeat and shuffle modes, and read track metadata. Each method crosses the binder, so every
 * call may fail with RemoteException and returns only what the service reports at that moment.
 */
package com.dravador.music;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the playback service. Any call can throw RemoteException when the service
 * process is gone, so callers catch it per call.
 */
public interface IMediaPlaybackService extends IInterface {
    int getQueuePosition() throws RemoteException;

    long seek(final long position) throws RemoteException;

    void setQueuePosition(final int index) throws RemoteException;

    void moveQueueItem(final int from, final int to) throws RemoteException;

    void openFile(final String path) throws RemoteException;

    /**
     * AppSettings.playAll calls this and then play, so loading a list and starting playback take
     * two separate remote calls.
     */
    void open(final long[] list, final int position) throws RemoteException;

    int removeTracks(final int first, final int last) throws RemoteException;

    int getTrackIndex(final long id) throws RemoteException;

    void setRepeatMode(final int mode) throws RemoteException;

    /**
     * The action is an int code chosen by the caller; FolderBrowserActivity passes 3 when queueing
     * a selection.
     */
    void enqueue(final long[] list, final int action) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void play() throws RemoteException;

    void removeFromQueue(final int index) throws RemoteException;

    void pause() throws RemoteException;

    void setShuffleMode(final int mode) throws RemoteException;

    void skipForward() throws RemoteException;

    void skipBackward() throws RemoteException;

    void stop() throws RemoteException;

    void toggleRepeat() throws RemoteException;

    long getPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    String getTrackName() throws RemoteException;

    String getAlbumName() throws RemoteException;

    long getAlbumId() throws RemoteException;

    String getArtistName() throws RemoteException;

    long getArtistId() throws RemoteException;

    long[] getQueue() throws RemoteException;

    String getPath() throws RemoteException;

    /**
     * BrowserAdapter treats -1 as no current track.
     */
    long getAudioId() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    int getShuffleMode() throws RemoteException;

    int getQueueSize() throws RemoteException;

    int getPlayerState() throws RemoteException;

    int getSessionId() throws RemoteException;
}
