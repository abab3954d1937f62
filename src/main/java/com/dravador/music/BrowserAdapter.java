/*
 * Supplies the rows of a folder-browser list: a ".." row, music subfolders and songs. Each row has
 * an icon, a name, a subtitle, a duration, a marker on the track now playing and a highlight when
 * selected. The entry list and its folder are kept by reference from construction. Selection
 * methods change flags on the entries themselves, and the ones that change what shows call
 * notifyDataSetChanged. Selection counts, lists and ids take only song entries into account.
 */
package com.dravador.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BrowserAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Raw list of BrowserItem; getEntry, getItemId and the loops cast each element, so any other
     * type placed here fails with ClassCastException when read.
     */
    ArrayList entries;
    BrowserItem currentFolder;
    private final Drawable playingIndicator;
    private final BitmapDrawable folderIcon;
    private final BitmapDrawable folderMusicIcon;
    private final BitmapDrawable songIcon;
    private final Drawable selectorDrawable;

    /**
     * The three row bitmaps are decoded once here and reused by getView for every row, with
     * filtering and dithering turned off.
     */
    public BrowserAdapter(final Context context, final ArrayList entries, final BrowserItem currentFolder) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entries = entries;
        this.currentFolder = currentFolder;
        final Resources resources = context.getResources();
        this.playingIndicator = resources.getDrawable(R.drawable.indicator_ic_mp_playing_list);
        final Bitmap folderBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_mp_folder_list);
        (this.folderIcon = new BitmapDrawable(context.getResources(), folderBitmap)).setFilterBitmap(false);
        this.folderIcon.setDither(false);
        final Bitmap folderMusicBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_mp_folder_music_list);
        (this.folderMusicIcon = new BitmapDrawable(context.getResources(), folderMusicBitmap)).setFilterBitmap(false);
        this.folderMusicIcon.setDither(false);
        final Bitmap songBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_mp_song_list);
        (this.songIcon = new BitmapDrawable(context.getResources(), songBitmap)).setFilterBitmap(false);
        this.songIcon.setDither(false);
        this.selectorDrawable = resources.getDrawable(R.drawable.list_selector_selected);
    }

    private BrowserItem getEntry(final int n) {
        return (BrowserItem)this.entries.get(n);
    }

    public final BrowserItem getCurrentFolder() {
        return this.currentFolder;
    }

    public final ArrayList getEntries() {
        return this.entries;
    }

    public final void clear() {
        // Points the adapter at the shared empty list instead of emptying the current one, so the
        // list the caller handed in is left as it was; no redraw is requested here.
        this.entries = MusicActions.EMPTY_LIST;
    }

    /**
     * A selected folder or ".." row is not counted: entries [folder (selected), song A (selected),
     * song B] give 1.
     */
    public final int countSelected() {
        final Iterator<BrowserItem> iterator = this.entries.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            final BrowserItem browserItem = iterator.next();
            if (browserItem.isSong() && browserItem.isSelected()) {
                ++n;
            }
        }
        return n;
    }

    public final void selectAll() {
        final Iterator<BrowserItem> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final BrowserItem browserItem = iterator.next();
            // Folders and the ".." row keep their flag, so any of them selected earlier still
            // shows the highlight after this.
            if (browserItem.isSong()) {
                browserItem.setSelected(true);
            }
        }
        this.notifyDataSetChanged();
    }

    public final void deselectAll() {
        final Iterator<BrowserItem> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final BrowserItem browserItem = iterator.next();
            if (browserItem.isSong()) {
                browserItem.setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public final ArrayList getSelectedEntries() {
        final ArrayList<BrowserItem> list = new ArrayList<BrowserItem>();
        for (final BrowserItem browserItem : (ArrayList<BrowserItem>)this.entries) {
            if (browserItem.isSong() && browserItem.isSelected()) {
                list.add(browserItem);
            }
        }
        return list;
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.getEntry(n);
    }

    @Override
    public final long getItemId(final int n) {
        // Through BrowserItem.getId: the track id for a song, otherwise the hash code of the
        // entry's file, or -1 when it has none.
        return ((BrowserItem)this.entries.get(n)).getId();
    }

    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        // Rows are recycled, so every view property below is set on each path, or a row would show
        // the previous entry's state.
        if (view == null) {
            view = this.inflater.inflate(R.layout.track_list_item, null);
        }
        final ImageView iconView = (ImageView)view.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        iconView.setPadding(0, 0, 1, 0);
        final TextView titleView = (TextView)view.findViewById(R.id.line1);
        final TextView subtitleView = (TextView)view.findViewById(R.id.line2);
        final TextView durationView = (TextView)view.findViewById(R.id.duration);
        final ImageView playIndicatorView = (ImageView)view.findViewById(R.id.play_indicator);
        final BrowserItem entry = this.getEntry(n);
        if (entry.isSong()) {
            iconView.setBackgroundDrawable(this.songIcon);
            // A negative album id, or the album art setting off, means no art: the image is cleared
            // and the song icon background shows alone.
            final long albumId = entry.getAlbumId();
            if (albumId < 0L || !AppSettings.getBoolean(this.context, "tracklist_with_album_art", true)) {
                iconView.setImageDrawable(null);
            }
            else {
                // The album art from AppSettings.getAlbumArt, which is also given the song icon,
                // is drawn over the song-icon background.
                iconView.setImageDrawable(AppSettings.getAlbumArt(this.context, albumId, this.songIcon));
            }
        }
        else {
            // The ".." row gets the plain folder icon and music subfolders get the music-folder
            // icon; clearing the image removes art left by a recycled song row.
            iconView.setBackgroundDrawable(entry.isParent() ? this.folderIcon : this.folderMusicIcon);
            iconView.setImageDrawable(null);
        }
        titleView.setText(entry.getName());
        String subtitle;
        // Folders show how many songs they hold, the ".." row shows nothing and songs show their
        // artist.
        if (entry.isFolder()) {
            subtitle = MusicActions.songCountLabel(this.context, entry.getSongCount());
        }
        else {
            subtitle = entry.isParent() ? "" : entry.getArtist();
        }
        subtitleView.setText(subtitle);
        int seconds = 0;
        if (entry.isSong()) {
            // Durations are in milliseconds and integer division drops the rest: 215400 gives 215
            // seconds, and anything under 1000 gives 0, which leaves the field blank.
            seconds = entry.getDuration() / 1000;
        }
        durationView.setText((seconds > 0) ? AppSettings.formatDuration(this.context, seconds) : "");
        // Stays -1 when no service is bound or the call throws, so then no row is marked as
        // playing.
        long audioId = -1L;
        if (AppSettings.service != null) {
            try {
                audioId = AppSettings.service.getAudioId();
            }
            catch (RemoteException ex) {}
        }
        // Mark the track that is currently playing
        if (entry.isSong() && entry.getTrackId() == audioId && audioId != -1L) {
            // The -1 test keeps a song with no track id from matching when the service reports
            // none.
            playIndicatorView.setImageDrawable(this.playingIndicator);
            playIndicatorView.setVisibility(View.VISIBLE);
        }
        else {
            playIndicatorView.setImageDrawable(null);
            // GONE also frees the indicator's space.
            playIndicatorView.setVisibility(View.GONE);
        }
        view.setBackgroundDrawable(entry.isSelected() ? this.selectorDrawable : null);
        return view;
    }

    /**
     * Returns null rather than an empty array when no song is selected, so callers must check for
     * it. Otherwise three selected songs give their three track ids in list order.
     */
    public final long[] getSelectedIds() {
        final ArrayList<BrowserItem> selectedEntries = this.getSelectedEntries();
        if (selectedEntries.size() != 0) {
            final long[] array = new long[selectedEntries.size()];
            for (int i = 0; i < selectedEntries.size(); ++i) {
                final BrowserItem browserItem = selectedEntries.get(i);
                if (browserItem.isSong() && browserItem.isSelected()) {
                    array[i] = browserItem.getId();
                }
            }
            return array;
        }
        return null;
    }
}
