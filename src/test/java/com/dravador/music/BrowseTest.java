/*
 * Drives the music browser screens against the host media store. It holds three songs: First Song
 * and Second Song in Music, and Third Song in the Rock's Best subfolder. Each test builds a screen
 * with Robolectric, waits for its adapter or cursor, clicks rows and follows the activity each
 * click starts. It then checks the playback service's queue and track. waitFor is also used by
 * other tests to poll for work that finishes outside the main looper.
 */
package com.dravador.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MediaPlaybackService service;
    private File music;

    @Before
    public void setUp() {
        Host.installMediaStore();
        service = Host.startPlaybackService().get();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
    }

    public static void waitFor(BooleanSupplier condition) {
        // Gives the condition 5 s. Each round runs the main looper's due tasks and then sleeps 5
        // ms so other threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The next intent must name the expected class, and that activity is then built from the
        // intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private FolderBrowserActivity openFolder(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderBrowserActivity.class);
        // Without a path extra, the browser opens at the root.
        FolderBrowserActivity activity = Robolectric.buildActivity(FolderBrowserActivity.class,
                path == null ? intent : intent.putExtra("path", path)).setup().get();
        // The adapter is set only after an asynchronous load, so the test waits for it.
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    private static List<String> names(BrowserAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((BrowserItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static void click(ListView list, int position) {
        // Clicks with a null view, using the adapter's own id for that row.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void launcherOpensTheFolderBrowserOrShufflesAll() {
        MusicBrowserActivity launcher = Robolectric.buildActivity(MusicBrowserActivity.class).setup().get();
        // On create the launcher starts the folder browser, and row 1 starts the album browser.
        follow(launcher, FolderBrowserActivity.class);
        click(launcher.getListView(), 1);
        assertEquals(AlbumBrowserActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        MusicBrowserActivity shuffler = Robolectric.buildActivity(MusicBrowserActivity.class,
                new Intent().putExtra("autoshuffle", "true")).setup().get();
        // With autoshuffle, idling lets the launcher shuffle all three songs into the queue, start
        // playing and open the playback screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getShuffleMode());
        assertTrue(service.isPlaying());
        assertEquals(3, service.getQueueSize());
        follow(shuffler, MediaPlaybackActivity.class);
    }

    @Test
    public void foldersShowMusicFoldersThenSongsAndNavigate() {
        FolderBrowserActivity activity = openFolder(music.getPath());
        // The parent entry comes first, then subfolders, then songs.
        assertEquals(List.of("..", "Rock's Best", "First Song.mp3", "Second Song.mp3"),
                names(activity.adapter));
        View row = activity.adapter.getView(1, null, activity.getListView());
        // A folder row's second line counts its songs. A song row shows its duration and hides the
        // play indicator, since nothing has been played yet.
        assertEquals("1 song", ((TextView) row.findViewById(R.id.line2)).getText().toString());
        View song = activity.adapter.getView(3, null, activity.getListView());
        assertEquals("0:03", ((TextView) song.findViewById(R.id.duration)).getText().toString());
        assertEquals(View.GONE, song.findViewById(R.id.play_indicator).getVisibility());

        BrowserAdapter before = activity.adapter;
        click(activity.getListView(), 1);
        // Every folder change puts in a new adapter, so the test waits for the reference to
        // change.
        waitFor(() -> activity.adapter != before);
        assertEquals(List.of("..", "Third Song.mp3"), names(activity.adapter));
        BrowserAdapter inside = activity.adapter;
        // Row 0 is the parent entry, which leads back to Music.
        click(activity.getListView(), 0);
        waitFor(() -> activity.adapter != inside);
        assertEquals("Rock's Best", names(activity.adapter).get(1));

        BrowserAdapter root = openFolder(null).adapter;
        assertEquals(BrowserItem.getRootPath(), root.getCurrentFolder().getAbsolutePath());
        // The root has no parent entry.
        assertFalse(names(root).contains(".."));
    }

    @Test
    public void tappingASongPlaysItsFolderAndMarksIt() {
        FolderBrowserActivity activity = openFolder(music.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 is Second Song. The queue holds just the two songs of this folder, not the
        // subfolder's, and it is at position 1.
        click(activity.getListView(), 3);
        assertEquals("Second Song", service.getTrackName());
        assertEquals(2, service.getQueueSize());
        assertEquals(1, service.getQueuePosition());
        follow(activity, MediaPlaybackActivity.class);
        View song = activity.adapter.getView(3, null, activity.getListView());
        // Back on the list, the played song's row shows the indicator.
        assertEquals(View.VISIBLE, song.findViewById(R.id.play_indicator).getVisibility());

        activity.adapter.selectAll();
        // Selecting all marks two rows. Menu item 3 then grows the queue from 2 to 4 and clears
        // the selection.
        assertEquals(2, activity.adapter.countSelected());
        shadowOf(activity).clickMenuItem(3);
        assertEquals(4, service.getQueueSize());
        assertEquals(0, activity.adapter.countSelected());
        activity.getListView().getOnItemLongClickListener().onItemLongClick(activity.getListView(), null, 2, 0);
        // After a long click on row 2, First Song, menu item 2 plays that song alone, leaving a
        // queue of 1.
        shadowOf(activity).clickMenuItem(2);
        assertEquals("First Song", service.getTrackName());
        assertEquals(1, service.getQueueSize());
    }

    @Test
    public void folderRules() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserItem folder = BrowserItem.createFolder(context, music.getPath());
        // The song count and the song ids reach into subfolders, giving 3. listSongs and
        // listChildren stay within the folder.
        assertEquals(3, folder.getSongCount());
        assertEquals(List.of("Rock's Best"), names(folder.listChildren(context)));
        assertEquals(2, folder.listSongs(context).size());
        assertEquals(3, folder.listSongIds(context).length);
        BrowserItem quoted = BrowserItem.createFolder(context, new File(music, "Rock's Best").getPath());
        // A folder whose name has an apostrophe still finds its one song.
        assertEquals(1, quoted.getSongCount());
        assertEquals("Third Song.mp3", ((BrowserItem) quoted.listSongs(context).get(0)).getName());
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((BrowserItem) item).getName());
        }
        return names;
    }

    private static List<String> column(SongListState activity, String name) {
        // Waits for the cursor, then reads the named column from every row.
        waitFor(() -> activity.adapter.getCursor() != null);
        List<String> values = new ArrayList<>();
        android.database.Cursor cursor = activity.adapter.getCursor();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    @Test
    public void albumsListAndReloadAndOpenTheirSongs() {
        AlbumBrowserActivity albums = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
        assertEquals(List.of("Album A", "Album B"), column(albums, "album"));
        android.database.Cursor first = albums.adapter.getCursor();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        // A media-mounted broadcast for external storage makes the screen load a new cursor.
        waitFor(() -> albums.adapter.getCursor() != first);

        click(albums.getListView(), 0);
        SongListState songs = follow(albums, SongListState.class);
        assertEquals(List.of("First Song", "Second Song"), column(songs, "title"));
        // Row 1 plays Second Song with the album's two songs queued.
        click(songs.getListView(), 1);
        assertEquals("Second Song", service.getTrackName());
        assertEquals(2, service.getQueueSize());
    }

    @Test
    public void playlistsListAndReloadAndOpenTheirSongs() {
        PlaylistBrowserActivity playlists = Robolectric.buildActivity(PlaylistBrowserActivity.class).setup().get();
        assertEquals(List.of("Favourites"), column(playlists, "name"));
        android.database.Cursor first = playlists.adapter.getCursor();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
        // A scanner-finished broadcast reloads the list in the same way.
        waitFor(() -> playlists.adapter.getCursor() != first);

        click(playlists.getListView(), 0);
        SongListState songs = follow(playlists, SongListState.class);
        assertEquals(List.of("Second Song", "Third Song"), column(songs, "title"));
        click(songs.getListView(), 1);
        assertEquals("Third Song", service.getTrackName());
        // The queue is the playlist's two songs in order, with the playing song last.
        assertArrayEquals(new long[] { service.getQueue()[0], service.getAudioId() }, service.getQueue());
        assertNotNull(service.getPath());
    }
}
