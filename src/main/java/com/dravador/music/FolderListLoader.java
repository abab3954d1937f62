/*
 * Builds a folder's browser list on its own thread and posts the finished adapter to the
 * activity's handler as message 31. The list holds a ".." row when below the browser root, then
 * the music subfolders, then the songs.
 */
package com.dravador.music;

import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class FolderListLoader extends Thread {
    final FolderBrowserActivity activity;
    String path;

    public FolderListLoader(final FolderBrowserActivity activity, final String path) {
        super();
        this.activity = activity;
        this.path = path;
    }

    private BrowserAdapter buildAdapter(String pathName) {
        boolean exists = false;
        // A null path or a failing check counts as missing too, since any exception leaves exists
        // false and sends the load to the root.
        try {
            exists = new File(pathName).exists();
        }
        catch (Exception ex) {}
        // Fall back to the storage root when the requested folder is gone
        if (!exists) {
            pathName = BrowserItem.getRootPath();
        }
        final BrowserItem folder = BrowserItem.createFolder(activity, pathName);
        final ArrayList<BrowserItem> listChildren = folder.listChildren(activity);
        final ArrayList<BrowserItem> list = new ArrayList<BrowserItem>();
        // Below the browser root, the ".." row leads up
        if (folder.hasParent() && !pathName.equals(BrowserItem.getRootPath())) {
            list.add(BrowserItem.createParent(new File(folder.getParentPath())));
        }
        final Iterator<BrowserItem> iterator = listChildren.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        final Iterator<BrowserItem> songIterator = folder.listSongs(activity).iterator();
        while (songIterator.hasNext()) {
            list.add(songIterator.next());
        }
        // The adapter keeps the application context rather than the activity.
        return new BrowserAdapter(activity.getApplication(), list, folder);
    }

    @Override
    public final void run() {
        final Message obtainMessage = this.activity.handler.obtainMessage(31, buildAdapter(this.path));
        // Drops any older list still waiting in the queue, so only the newest load reaches the
        // activity.
        this.activity.handler.removeMessages(31);
        this.activity.handler.sendMessage(obtainMessage);
    }
}
