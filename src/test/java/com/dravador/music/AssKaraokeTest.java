package com.dravador.music;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dravador.jass.AssStyle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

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

    private MediaPlaybackActivity open() {
        service.openFile(new File(Environment.getExternalStorageDirectory(), "Music/First Song.mp3").getPath());
        service.play();
        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        waitFor(() -> activity.lyricsView.hasTrack() && activity.lyricsView.albumArt != null);
        return activity;
    }

    /** One frame as the view's render loop makes it: the background, then the track at the playing position. */
    private int[] frame(AssRenderView view, long position) {
        service.seek(position);
        shadowOf(Looper.getMainLooper()).idle();
        int[] pixels = new int[view.viewWidth * view.viewHeight];
        AssRenderView.canvasBitmap.getPixels(pixels, 0, view.viewWidth, 0, 0, view.viewWidth, view.viewHeight);
        if (view.track != null) {
            view.track.renderFrame(pixels, service.getPosition(), view.viewWidth, view.viewHeight);
        }
        return pixels;
    }

    private static boolean differ(int[] a, int[] b, int from, int to) {
        return !Arrays.equals(Arrays.copyOfRange(a, from, to), Arrays.copyOfRange(b, from, to));
    }

    @Test
    public void karaokeDrawsTheLineOfThePlayingPositionOverTheAlbumArt() {
        MediaPlaybackActivity activity = open();
        AssRenderView view = activity.lyricsView;
        assertEquals(1, activity.currentMode);
        int half = view.viewWidth * view.viewHeight / 2;
        int[] first = frame(view, 500);
        int[] second = frame(view, 1500);
        view.releaseTrack();
        int[] art = frame(view, 500);
        assertTrue(differ(first, art, 0, half));
        assertFalse(differ(first, art, half, art.length));
        assertTrue(differ(second, art, half, art.length));
        assertFalse(differ(second, art, 0, half));
    }

    @Test
    public void stylesAndSettingsChangeWhatIsDrawn() throws IOException {
        Files.write(ass.toPath(), new String(Files.readAllBytes(ass.toPath())).replace("{\\k50}First", "{\\fsp9}{fx2}First").getBytes());
        AssRenderView view = open().lyricsView;
        int[] plain = frame(view, 500);
        view.setStyles(new AssStyle[] { new AssStyle("lyr1", 30, 0xFF, 0x00, 0xFFFFFF, 0x00) });
        assertTrue(differ(plain, frame(view, 500), 0, plain.length));
        view.setStyles(new AssStyle[] { new AssStyle("lyr1", 20, 0xFF, 0x00, 0xFFFFFF, 0x00) });
        assertFalse(differ(plain, frame(view, 500), 0, plain.length));

        for (String setting : new String[] { "ass_use_melody_mode", "ass_use_3d_effect" }) {
            // Each setting away from its default: melody mode off, or the 3-D effect on.
            boolean effect = setting.equals("ass_use_3d_effect");
            AppSettings.edit(RuntimeEnvironment.getApplication()).putBoolean("ass_use_melody_mode", effect)
                    .putBoolean("ass_use_3d_effect", effect).commit();
            view.releaseTrack();
            view.loadAss(ass.getPath());
            assertTrue(setting, differ(plain, frame(view, 500), 0, plain.length));
        }
    }
}
