/*
 * Plays the first song with an ASS karaoke file beside it, and checks the frames that
 * AssRenderView's render thread draws on the host surface. setUp copies the sample file next to
 * the song and sets the lyrics preference to type 1. open() builds the playback screen, waits for
 * the track and the album art, pauses so that seeks hold their position, and creates the surface.
 * Frames taken at chosen positions are compared by pixel ranges, against each other and against
 * the bare album art.
 */
package com.dravador.music;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import standin.Host;
import standin.HostSurface;

@RunWith(RobolectricTestRunner.class)
public class AssKaraokeTest {
    private MediaPlaybackService service;
    private File ass;

    @Before
    public void setUp() throws IOException {
        Host.installMediaStore();
        service = Host.startPlaybackService().get();
        ass = new File(Environment.getExternalStorageDirectory(), "Music/First Song.ass");
        Files.copy(new File("stubs/lyrics/server/ass/First Song - Artist One.ass").toPath(), ass.toPath());
        AppSettings.edit(RuntimeEnvironment.getApplication()).putString("prefer_lyrics_type", "1").commit();
    }

    private ActivityController<MediaPlaybackActivity> controller;

    /** The screen on the first song, its karaoke loaded, the host's surface under the view, paused. */
    private AssRenderView open() {
        service.openFile(new File(Environment.getExternalStorageDirectory(), "Music/First Song.mp3").getPath());
        service.play();
        controller = Robolectric.buildActivity(MediaPlaybackActivity.class).setup();
        AssRenderView view = controller.get().lyricsView;
        // The track and the art both arrive later, so waitFor idles the looper until both are in.
        waitFor(() -> view.hasTrack() && view.albumArt != null);
        assertEquals(1, controller.get().currentMode);
        service.pause();
        ((HostSurface) Shadow.extract(view)).create();
        return view;
    }

    @After
    public void tearDown() {
        // Destroys the surface that open() created, when a screen was built.
        if (controller != null) {
            ((HostSurface) Shadow.extract(controller.get().lyricsView)).destroy();
        }
    }

    /** The frame that the view's render thread draws on its surface at the playing position. */
    private int[] frame(AssRenderView view, long position) throws InterruptedException {
        service.seek(position);
        // Idles the main looper so the seek reaches the view before the next frame is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ((HostSurface) Shadow.extract(view)).nextFrame();
    }

    private static boolean differ(int[] a, int[] b, int from, int to) {
        // Compares only the pixels from index from up to, but not including, index to.
        return !Arrays.equals(Arrays.copyOfRange(a, from, to), Arrays.copyOfRange(b, from, to));
    }

    @Test
    public void karaokeDrawsTheLineOfThePlayingPositionOverTheAlbumArt() throws InterruptedException {
        AssRenderView view = open();
        int[] first = frame(view, 500);
        int[] second = frame(view, 1500);
        view.releaseTrack();
        // With the track released, the frame holds only the album art.
        int[] art = frame(view, 500);
        int half = art.length / 2;
        // At 500 ms only the first half of the pixels differs from the art, and at 1500 ms only
        // the second half, so the two lines are drawn in different halves.
        assertTrue(differ(first, art, 0, half));
        assertFalse(differ(first, art, half, art.length));
        assertTrue(differ(second, art, half, art.length));
        assertFalse(differ(second, art, 0, half));
    }

    @Test
    public void stylesAndSettingsChangeWhatIsDrawn() throws Exception {
        // Replaces the first \k50 karaoke timing tag with other override tags, so the plain frame
        // already includes them.
        Files.write(ass.toPath(), new String(Files.readAllBytes(ass.toPath())).replace("{\\k50}First", "{\\fsp9}{fx2}First").getBytes());
        AssRenderView view = open();
        int[] plain = frame(view, 500);
        AppSettings.edit(RuntimeEnvironment.getApplication()).putInt("ass_font_size", 30).commit();
        // Pausing and resuming makes the screen pick up the new font size.
        controller.pause().resume();
        assertTrue(differ(plain, frame(view, 500), 0, plain.length));
        AppSettings.edit(RuntimeEnvironment.getApplication()).putInt("ass_font_size", 20).commit();
        controller.pause().resume();
        // Font size 20 draws the same frame as before any size was set.
        assertFalse(differ(plain, frame(view, 500), 0, plain.length));

        for (String setting : new String[] { "ass_use_melody_mode", "ass_use_3d_effect" }) {
            // Each setting away from its default: melody mode off, or the 3-D effect on.
            boolean effect = setting.equals("ass_use_3d_effect");
            AppSettings.edit(RuntimeEnvironment.getApplication()).putBoolean("ass_use_melody_mode", effect)
                    .putBoolean("ass_use_3d_effect", effect).commit();
            // Releasing and loading again applies the two booleans to the track.
            view.releaseTrack();
            view.loadAss(ass.getPath());
            assertTrue(setting, differ(plain, frame(view, 500), 0, plain.length));
        }
    }
}
