/*
 * Models one row of the folder browser: a folder with a count of its music, a song file with its
 * media-store ids and duration, or the ".." row pointing at a parent. The static factories fix the
 * kind, and several getters answer by kind, giving album id and artist only for songs.
 * listChildren and listSongs build a folder's rows, children sorted by name through compareTo.
 */
package com.dravador.music;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public final class BrowserItem implements Comparable {
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The folder above external storage, or "/" when that has no parent; for "/storage/emulated/0"
     * it is "/storage/emulated". Used as the top of browsing and as the parent fallback.
     */
    private static final String rootPath;
    private EntryType type;
    private File file;
    private File parentFile;
    private String album;
    private String title;
    private String artist;
    private long trackId;
    private long albumId;
    private int duration;
    private int songCount;
    private boolean selected;

    static {
        final File parentFile = new File(externalRoot).getParentFile();
        rootPath = ((parentFile == null) ? "/" : parentFile.getAbsolutePath());
    }

    private BrowserItem() {
        this.trackId = -1L;
        this.albumId = -1L;
        this.duration = 0;
        this.songCount = 0;
        this.selected = false;
    }

    public static BrowserItem createFolder(final Context context, final String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            return null;
        }
        final BrowserItem browserItem = new BrowserItem();
        browserItem.type = EntryType.FOLDER;
        browserItem.file = new File(pathname);
        browserItem.parentFile = browserItem.file.getParentFile();
        // The song count is taken once here and not refreshed; listChildren drops folders where it
        // is zero.
        browserItem.songCount = MusicActions.countMusicInFolder(context, browserItem.file);
        return browserItem;
    }

    public static BrowserItem createSong(final String path, final long trackId, final long albumId, final int duration) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final BrowserItem browserItem = new BrowserItem();
        browserItem.type = EntryType.SONGFILE;
        // No parent file is set, so hasParent is false and getParentPath falls back to rootPath.
        browserItem.file = new File(path);
        browserItem.trackId = trackId;
        browserItem.albumId = albumId;
        browserItem.duration = duration;
        return browserItem;
    }

    /**
     * The ".." row that leads to the given folder.
     */
    public static BrowserItem createParent(final File parent) {
        // The parent file is left null; getName answers ".." without reading the file, which may
        // itself be null.
        final BrowserItem browserItem = new BrowserItem();
        browserItem.type = EntryType.PARENT;
        browserItem.file = parent;
        return browserItem;
    }

    public static String getRootPath() {
        return BrowserItem.rootPath;
    }

    public final ArrayList listChildren(final Context context) {
        // Null when the item has no file; the shared empty list when listFiles fails, as it does
        // for a path that is not a directory.
        if (this.file == null) {
            return null;
        }
        final File[] listFiles = this.file.listFiles(new DirectoryFilter(this));
        if (listFiles == null) {
            return MusicActions.EMPTY_LIST;
        }
        // Only subfolders that contain music, sorted by name
        final TreeSet<BrowserItem> set = new TreeSet<BrowserItem>();
        for (int i = 0; i < listFiles.length; ++i) {
            final BrowserItem folder = createFolder(context, listFiles[i].getAbsolutePath());
            if (folder != null && folder.songCount > 0) {
                // TreeSet keeps items by compareTo, so two folders with the same name would
                // collapse into one; names within one directory differ, so none are lost here.
                set.add(folder);
            }
        }
        final BrowserItem[] array = new BrowserItem[set.size()];
        set.toArray(array);
        final ArrayList<BrowserItem> list = new ArrayList<BrowserItem>(array.length);
        for (final BrowserItem item : array) {
            list.add(item);
        }
        return list;
    }

    public final void setArtist(final String artist) {
        this.artist = artist;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final long getId() {
        // Folders and ".." rows use their file's hash code widened to long, or -1 without a file,
        // so these ids are not media-store ids.
        return isSong() ? this.trackId : ((this.file != null) ? this.file.hashCode() : -1);
    }

    public final ArrayList listSongs(final Context context) {
        return MusicActions.getSongsInFolder(context, this, false);
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final long getTrackId() {
        return this.trackId;
    }

    public final long[] listSongIds(final Context context) {
        // The ids follow the order getSongsInFolder returns, with true as its third argument where
        // listSongs passes false.
        final ArrayList<BrowserItem> songsInFolder = MusicActions.getSongsInFolder(context, this, true);
        final long[] array = new long[songsInFolder.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = songsInFolder.get(i).getId();
        }
        return array;
    }

    @Override
    public final int compareTo(final Object o) {
        // Plain case-sensitive String order, so "Zeta" sorts before "alpha"; every item passed in
        // must be a BrowserItem.
        return this.getName().compareTo(((BrowserItem)o).getName());
    }

    public final void setAlbum(final String album) {
        this.album = album;
    }

    public final String getArtist() {
        return isSong() ? this.artist : "";
    }

    public final long getAlbumId() {
        return isSong() ? this.albumId : -1L;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getName() {
        return isParent() ? ".." : this.file.getName();
    }

    public final String getAbsolutePath() {
        return this.file.getAbsolutePath();
    }

    public final boolean hasParent() {
        return this.parentFile != null;
    }

    public final String getParentPath() {
        // Without a parent file rootPath stands in, as for songs and for "/" itself.
        return (this.parentFile != null) ? this.parentFile.getAbsolutePath() : BrowserItem.rootPath;
    }

    public final int getSongCount() {
        return this.songCount;
    }

    public final boolean isSong() {
        return this.type == EntryType.SONGFILE;
    }

    public final boolean isFolder() {
        return this.type == EntryType.FOLDER;
    }

    public final boolean isParent() {
        return this.type == EntryType.PARENT;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void toggleSelected() {
        this.selected = !this.selected;
    }
}
