/*
 * Tests how the playback screen finds, stores, shows and removes lyrics, using Robolectric, the
 * media store, the lyrics servers and a running playback service, all set up fresh in setUp. Each
 * scenario calls play to save the preferred lyrics type, open and start a song, build
 * MediaPlaybackActivity and drain the main looper. Lyrics load in the background, so tests wait
 * with BrowseTest.waitFor before they assert. Lyrics files are written into the Music folder next
 * to each song, and that folder is where results appear. The default locale is switched for each
 * test and restored in tearDown, where the servers are also closed.
 */
package com.dravador.music;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private MediaPlaybackService service;
    private StandInServer[] servers;
    /**
     * The Music folder on external storage, which holds the sample songs and any lyrics files
     * written beside them.
     */
    private File music;
    /**
     * The default locale before the test, kept so tearDown can restore it.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // Set before the servers and the service start, so everything built in setUp sees this
        // locale.
        Locale.setDefault(Locale.KOREA);
        Host.installMediaStore();
        servers = Host.startLyricsServers();
        service = Host.startPlaybackService().get();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
    }

    @After
    public void tearDown() throws IOException {
        Locale.setDefault(locale);
        // JUnit runs @After even when a test fails, so the servers started in setUp are always
        // closed.
        for (StandInServer server : servers) {
            server.close();
        }
    }

    /**
     * Song is a path relative to the Music folder. The preference is committed before the activity
     * is built, so the activity reads the new type while it is being set up. The final idle runs
     * the main-thread work posted during setup.
     */
    private MediaPlaybackActivity play(String song, String preferredType) {
        AppSettings.edit(RuntimeEnvironment.getApplication()).putString("prefer_lyrics_type", preferredType).commit();
        service.openFile(new File(music, song).getPath());
        service.play();
        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String read(File file) throws IOException {
        // Decodes as UTF-8 so the comparisons do not depend on the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lyricsBesideTheSongShowInThePreferredView() throws IOException {
        // Both files sit beside the song before it opens. Type "2" should bring up the LRC view,
        // and the text view should still load and stay hidden.
        Files.write(new File(music, "Second Song.lrc").toPath(), "[00:00.00]One\n[00:01.00]Two\n".getBytes());
        Files.write(new File(music, "Second Song.txt").toPath(), "Plain words\n".getBytes());
        MediaPlaybackActivity activity = play("Second Song.mp3", "2");
        waitFor(() -> activity.lrcLyricsView.isLoaded() && activity.textLyricsView.isLoaded());
        assertEquals(2, activity.currentMode);
        assertEquals(View.VISIBLE, activity.lrcLyricsView.getVisibility());
        assertEquals(View.GONE, activity.textLyricsView.getVisibility());
        assertEquals("Plain words\n", activity.textLyricsView.getText().toString());
    }

    @Test
    public void lyricsAreSearchedAndDownloadedBesideTheSong() throws IOException {
        MediaPlaybackActivity activity = play("First Song.mp3", "1");
        // The search spinner shows while the lookup runs, because no lyrics exist beside First
        // Song.
        waitFor(() -> activity.findViewById(com.dravador.xingplayer.am1.R.id.search_spinner).getVisibility() == View.VISIBLE);
        waitFor(() -> activity.lyricsView.hasTrack() && activity.lrcLyricsView.isLoaded());
        assertEquals(1, activity.currentMode);
        // The search writes both an ASS file and a plain text file next to the song.
        assertTrue(read(new File(music, "First Song.ass")).contains("Dialogue: 0,0:00:01.00"));
        assertEquals("First line\nSecond line\n", read(new File(music, "First Song.txt")));
        // Moves the looper clock 300 ms so delayed main-thread work can run before the test waits
        // for the spinner to hide.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> activity.findViewById(com.dravador.xingplayer.am1.R.id.search_spinner).getVisibility() == View.GONE);
    }

    @Test
    public void lyricsAreFoundByTheSongsFingerprint() throws IOException {
        MediaPlaybackActivity activity = play("Second Song.mp3", "2");
        waitFor(() -> activity.lrcLyricsView.isLoaded() && activity.textLyricsView.isLoaded());
        // With nothing beside Second Song, the downloaded LRC keeps its time tags, while the text
        // file holds the bare lines with no final newline.
        assertEquals("[00:00.00]Second song, line one\n[00:01.50]Second song, line two\n",
                read(new File(music, "Second Song.lrc")));
        assertEquals("Second song, line one\nSecond song, line two", read(new File(music, "Second Song.txt")));
        assertEquals(2, activity.currentMode);
    }

    @Test
    public void lrcFollowsThePositionAndBrokenFilesAreDropped() throws IOException {
        MediaPlaybackActivity activity = play("Rock's Best/Third Song.mp3", "0");
        LrcLyricsView view = activity.lrcLyricsView;
        File lrc = new File(music, "Rock's Best/Third Song.lrc");
        // Has a metadata tag, a line with no tag, and one line with two stamps. The asserts expect
        // entries sorted by time: 0 is Twice at 500 ms, 1 is Late at 2000 ms, 2 is Twice at 3000
        // ms. Neither the tag line nor the untagged line makes an entry.
        Files.write(lrc.toPath(), "[ar:x]\n[00:02.00]Late\n[00:00.50][00:03.00]Twice\nno tag\n".getBytes());
        view.loadFile(lrc.getPath());
        // A position before the first stamp gives -1. Later positions give the last entry at or
        // before them, so 3100 ms gives entry 2.
        assertEquals(-1, view.lineAt(400));
        assertEquals(0, view.lineAt(500));
        assertEquals(1, view.lineAt(2000));
        assertEquals(2, view.lineAt(3100));
        view.setPosition(2100);
        // At 2100 ms the text is still every entry in time order, each ending in a newline.
        assertEquals("Twice\nLate\nTwice\n", view.getText().toString());

        Files.write(lrc.toPath(), "not lyrics\n".getBytes());
        // The file now holds nothing parseable. The info is built for the playing path and carries
        // the current audio id through setTime, then goes to the handler as message 37.
        LrcInfo info = LrcInfo.create(LyricFormat.LRC, service.getPath());
        info.setTime(service.getAudioId());
        activity.handler.obtainMessage(37, info).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isLoaded());
        // After handling it, the view is unloaded and the file is gone from disk.
        assertFalse(lrc.exists());
    }

    @Test
    public void lyricsMenuChoosesTheModeOrSearches() throws IOException {
        // Copies an ASS file from the server's stub folder so Second Song has real ASS, text and
        // (downloaded) lyrics.
        Files.write(new File(music, "Second Song.ass").toPath(), read(new File("stubs/lyrics/server/ass/First Song - Artist One.ass")).getBytes());
        Files.write(new File(music, "Second Song.txt").toPath(), "Words\n".getBytes());
        MediaPlaybackActivity activity = play("Second Song.mp3", "3");
        waitFor(() -> activity.lyricsView.hasTrack() && activity.textLyricsView.isLoaded());
        activity.findViewById(com.dravador.xingplayer.am1.R.id.btn_lyrics).performClick();
        assertTrue(activity.quickActionMenu.isShowing());
        LyricsMenuCallback menu = new LyricsMenuCallback(new SearchMenuClickListener(activity));
        // Menu positions are not modes: position 2 picks mode 1, 3 picks mode 3, 1 picks mode 0,
        // and 0 opens the search screen.
        menu.onItemClick(2);
        assertEquals(1, activity.lyricsMode);
        menu.onItemClick(3);
        assertEquals(3, activity.lyricsMode);
        menu.onItemClick(1);
        assertEquals(0, activity.lyricsMode);
        menu.onItemClick(0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryLyricsBrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Second Song", search.getStringExtra("title"));
        // The search screen gets the song's title and its full path as extras.
        assertEquals(service.getPath(), search.getStringExtra("path"));
    }

    @Test
    public void manualSearchListsHitsAndDownloadsTheCheckedOne() {
        String path = new File(music, "First Song.mp3").getPath();
        QueryLyricsBrowserActivity activity = Robolectric.buildActivity(QueryLyricsBrowserActivity.class,
                new Intent().putExtra("title", "First Song").putExtra("artist", "Artist One").putExtra("path", path))
                .setup().get();
        waitFor(() -> activity.getListAdapter() != null);
        ListView list = activity.getListView();
        // Three hits for First Song by Artist One, with the ASS file ranked first at index 6.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("First Song - Artist One.ass", ((LrcInfo) list.getAdapter().getItem(0)).getFileName());
        assertEquals(6, ((LrcInfo) list.getAdapter().getItem(0)).getIndex());
        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(com.dravador.xingplayer.am1.R.id.check)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(new File(music, "First Song.lrc").getPath(), download.getStringExtra("path"));

        // Starting LyricsService with that same intent should queue a DownloadManager request and
        // leave waitingDownload set.
        LyricsService lyricsService = Robolectric.buildService(LyricsService.class, download).create().startCommand(0, 1).get();
        assertTrue(lyricsService.waitingDownload);
        DownloadManager.Request request = shadowOf((DownloadManager) lyricsService.getSystemService(DownloadManager.class))
                .getRequest(lyricsService.downloadId);
        // The space in the title shows up as "+" in the query string of the request URI.
        assertTrue(shadowOf(request).getUri().toString().contains("/download.asp?path=lrc&file=First+Song"));
        // The request destination is a file URI, so its path is compared with the URI path of the
        // expected file.
        assertEquals(new File(music, "First Song.lrc").toURI().getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void entriesParseAndRankByTheirNames() {
        // The text splits at the last slash into folder and name, and trailing whitespace and the
        // newline are dropped. The upper-case extension still maps to LRC.
        LrcInfo entry = LrcInfo.parse("lyrics/2012/a b.LRC \n");
        assertEquals("lyrics/2012", entry.getFolder());
        assertEquals("a b.LRC", entry.getFileName());
        assertEquals(LyricFormat.LRC, entry.getFormat());
        assertNull(LrcInfo.parse("plain").getFormat());
        // Create swaps the song's extension for the format's, so /m/a.mp3 becomes /m/a.txt.
        assertEquals("/m/a.txt", LrcInfo.create(LyricFormat.TXT, "/m/a.mp3").getPath());

        // Results are matched against the keywords "First" and "artist one".
        List<?> hits = HttpUtils.fetchMatchingEntries(HttpUtils.buildTitleSearchUrl("Song"), Arrays.asList("First", "artist one"));
        int[] ranks = new int[4];
        for (Object hit : hits) {
            LrcInfo info = (LrcInfo) hit;
            // Each hit's index is stored under its file name's slot. A name outside this list
            // gives indexOf -1, which throws and fails the test.
            ranks[Arrays.asList("First Song - Artist One.ass", "First Song - Artist One.lrc", "First Song - Artist One.txt",
                    "Third Song - Artist Two.lrc").indexOf(info.getFileName())] = info.getIndex();
        }
        // Matching names rank by format, ASS 6, LRC 5, TXT 4, and the non-matching Third Song gets
        // 0.
        assertEquals(List.of(6, 5, 4, 0), Arrays.stream(ranks).boxed().toList());
    }

    @Test
    public void menuPositionsFollowTheTypesThere() throws IOException {
        // One-byte files are enough here, since only the presence of each type decides the menu.
        Files.write(new File(music, "Second Song.ass").toPath(), new byte[] { 1 });
        Files.write(new File(music, "Second Song.txt").toPath(), new byte[] { 1 });
        MediaPlaybackActivity activity = play("Second Song.mp3", "0");
        activity.initTrackInfo();
        LyricsMenuCallback menu = new LyricsMenuCallback(new SearchMenuClickListener(activity));
        // With ASS and TXT present, position 3 gives mode 3 and position 1 gives mode 0.
        menu.onItemClick(3);
        assertEquals(3, activity.lyricsMode);
        menu.onItemClick(1);
        assertEquals(0, activity.lyricsMode);
        new File(music, "Second Song.ass").delete();
        // With the ASS file deleted, position 2 now reaches mode 3, so the positions are worked
        // out from the files present at click time.
        menu.onItemClick(2);
        assertEquals(3, activity.lyricsMode);
    }
}
