package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.dravador.music.MediaPlaybackService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric, for the tests and the start command: sample music and the
 * karaoke font on the storage with the media store over it, the player told each file's
 * duration, and the playback service's binder handed to bindService.
 */
public final class Host {
    private Host() {
    }

    /**
     * Copies stubs/media under the device's storage, registers the media store over it and tells
     * Robolectric's MediaPlayer each file's duration.
     */
    public static MediaStoreStandIn installMediaStore() {
        java.util.logging.Logger.getLogger("org.jaudiotagger").setLevel(java.util.logging.Level.WARNING);
        File root = Environment.getExternalStorageDirectory();
        Path from = new File("stubs/media").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = root.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        copyFont(new File(root, "fonts/xp_default.ttf"));
        final MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        store.scan(root);
        try (Cursor cursor = store.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_data", "duration" }, null, null, null)) {
            while (cursor.moveToNext()) {
                // Robolectric's player decodes no audio, so each file's duration comes from the
                // store, and with a preparation delay of 0 prepare takes no time.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0));
            }
        }
        return store;
    }

    /**
     * The karaoke font the app looks for on the storage: a copy of a font this machine has.
     */
    private static void copyFont(File target) {
        try {
            Files.createDirectories(target.toPath().getParent());
            Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the lyrics server and the tag-lyrics server over stubs/lyrics, and points the app
     * at them (system properties lyrics.server and taglyrics.server).
     */
    public static StandInServer[] startLyricsServers() {
        try {
            StandInServer lyrics = new LyricsServer(new File("stubs/lyrics/server"));
            StandInServer tags = new TagLyricsServer(new File("stubs/lyrics/tags"));
            System.setProperty("lyrics.server", lyrics.url());
            System.setProperty("taglyrics.server", tags.url());
            return new StandInServer[] { lyrics, tags };
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the Uplus ad server over stubs/uplus and points the ad SDK at it (system property
     * uplus.server).
     */
    public static UplusAdServer startUplusServer() {
        try {
            UplusAdServer server = new UplusAdServer(new File("stubs/uplus"));
            System.setProperty("uplus.server", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the playback service as the system would and hands its binder to bindService.
     */
    public static ServiceController<MediaPlaybackService> startPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MediaPlaybackService> controller = Robolectric.buildService(MediaPlaybackService.class).create();
        Intent intent = new Intent(app, MediaPlaybackService.class);
        // Unlike Android, which calls onBind with the binding client's intent, every bindService
        // to this component gets the one binder made here from a fresh intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                controller.get().onBind(intent));
        return controller;
    }
}
