/*
 * Tests MediaPlaybackService through each way it is driven: binding through AppSettings, the
 * binder proxy, direct calls, broadcast commands, audio focus changes, storage eject and mount,
 * restart, and the home screen widget. setUp installs the media store, starts the service through
 * Host and reads the song ids sorted by title. So ids[0], ids[1] and ids[2] are First, Second and
 * Third Song. Playback time moves only when idle or idleFor drive the main looper. That is why
 * track ends, fades and idle timeouts are triggered by waiting a little longer than the relevant
 * length.
 */
package com.dravador.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
    private Application app;
    /**
     * Kept so a test can destroy the service or deliver a start command to it.
     */
    private ServiceController<MediaPlaybackService> controller;
    private MediaPlaybackService service;
    /** The sample songs' ids, by title: First (2 s), Second (3 s), Third (2 s). */
    private long[] ids;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.installMediaStore();
        controller = Host.startPlaybackService();
        service = controller.get();
        List<Long> found = new ArrayList<>();
        // Sorting by title lines the ids up with the song names that the tests assert.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id" }, null, null, "title")) {
            while (cursor.moveToNext()) {
                found.add(cursor.getLong(0));
            }
        }
        ids = found.stream().mapToLong(Long::longValue).toArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lists the action of every broadcast the application has sent so far, in order and with
     * duplicates.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void screenBindsAndPlaysAList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IBinder[] connected = new IBinder[1];
        ServiceBinding binding = AppSettings.bindToService(activity, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) { connected[0] = binder; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        });
        // The connection is delivered only when the looper runs, so binding and connected are
        // checked after this.
        idle();
        assertNotNull(binding);
        assertNotNull(connected[0]);
        // AppSettings.service is set once the connection arrives. Position 1 is Second Song.
        AppSettings.service.open(ids, 1);
        AppSettings.service.play();
        assertTrue(AppSettings.service.isPlaying());
        assertEquals("Second Song", AppSettings.service.getTrackName());
        assertEquals("Artist One", AppSettings.service.getArtistName());
        assertEquals("Album A", AppSettings.service.getAlbumName());
        assertTrue(AppSettings.service.getPath().endsWith("Music/Second Song.mp3"));
        assertTrue(broadcasts().contains("com.dravador.music.metachanged"));
        assertTrue(broadcasts().contains("com.dravador.music.playstatechanged"));
        assertTrue(broadcasts().contains("com.dravador.music.queuechanged"));

        // playAll goes through the same binding and starts the list at index 2, Third Song.
        AppSettings.playAll(activity, ids, 2);
        assertEquals("Third Song", service.getTrackName());
        AppSettings.unbindFromService(binding);
    }

    @Test
    public void binderControlsPlaybackAcrossTheWire() throws Exception {
        // Calls go through the proxy, so every argument and result crosses the binder as it would
        // between processes.
        IMediaPlaybackService remote = new MediaPlaybackServiceProxy(service.onBind(null));
        // Before anything is opened there is no audio id (-1) and the player state is 0. Once
        // playing the state is 1, and once paused it is 2.
        assertEquals(-1, remote.getAudioId());
        assertEquals(0, remote.getPlayerState());
        remote.open(ids, 0);
        remote.play();
        assertTrue(remote.isPlaying());
        assertEquals(1, remote.getPlayerState());
        assertEquals(ids[0], remote.getAudioId());
        assertEquals(2000, remote.getDuration());
        assertEquals(1500, remote.seek(1500));
        idle();
        assertEquals(1500, remote.getPosition());
        remote.skipForward();
        assertEquals("Second Song", remote.getTrackName());
        remote.skipBackward();
        assertEquals(0, remote.getQueuePosition());
        remote.pause();
        assertEquals(2, remote.getPlayerState());
        // Moving the current item from 0 to 2 gives the queue [Second, Third, First], and the
        // current position follows it to 2.
        remote.moveQueueItem(0, 2);
        assertArrayEquals(new long[] { ids[1], ids[2], ids[0] }, remote.getQueue());
        assertEquals(2, remote.getQueuePosition());
        // Returns the count removed, 1, which leaves [Third, First].
        assertEquals(1, remote.removeTracks(0, 0));
        assertEquals(2, remote.getQueueSize());
        remote.enqueue(new long[] { ids[1] }, 3);
        // The enqueued id ends up at the end, index 2.
        assertEquals(2, remote.getTrackIndex(ids[1]));
        remote.removeFromQueue(2);
        remote.setQueuePosition(0);
        assertEquals("Third Song", remote.getTrackName());
        assertEquals("Artist Two", remote.getArtistName());
        remote.setRepeatMode(2);
        remote.setShuffleMode(1);
        assertEquals(2, remote.getRepeatMode());
        assertEquals(1, remote.getShuffleMode());
        remote.toggleRepeat();
        assertEquals(0, remote.getRepeatMode());
        remote.stop();
        assertFalse(remote.isPlaying());
        assertEquals(0, remote.getPosition());
        assertEquals(service.getSessionId(), remote.getSessionId());
        assertTrue(remote.getAlbumId() > 0 && remote.getArtistId() > 0);
    }

    @Test
    public void trackEndGoesOnRepeatsOrStops() {
        service.open(ids, 0);
        service.play();
        // First Song lasts 2 s, so 2100 ms goes past its end and playback moves on to Second Song.
        idleFor(2100);
        assertEquals("Second Song", service.getTrackName());
        assertTrue(service.isPlaying());

        service.setRepeatMode(1);
        // With repeat mode 1, the end of the 3 s Second Song replays it instead of moving on.
        idleFor(3100);
        assertEquals("Second Song", service.getTrackName());

        service.stopAfterCurrent = true;
        idleFor(3100);
        assertFalse(service.isPlaying());
        // After the track ends, stopAfterCurrent stops playback and is cleared.
        assertFalse(service.stopAfterCurrent);
    }

    @Test
    public void endOfQueueStopsUnlessRepeatAllOrForced() {
        service.open(ids, 2);
        service.play();
        // At the last item, next(false) stops and keeps the position.
        service.next(false);
        assertFalse(service.isPlaying());
        assertEquals(2, service.getQueuePosition());
        // next(true) wraps around to the first item.
        service.next(true);
        assertEquals(0, service.getQueuePosition());
        service.setQueuePosition(2);
        // Repeat mode 2 makes next(false) wrap to 0 and keep playing.
        service.setRepeatMode(2);
        service.next(false);
        assertEquals(0, service.getQueuePosition());
        assertTrue(service.isPlaying());
        service.setShuffleMode(1);
        // With shuffle on, each of ten steps must land on a different position from the one
        // before.
        for (int i = 0; i < 10; i++) {
            int before = service.getQueuePosition();
            service.next(false);
            assertTrue(before != service.getQueuePosition());
        }
    }

    @Test
    public void commandsByBroadcast() {
        service.open(ids, 0);
        // The command can come as an extra on the shared action or as a suffix of the action
        // itself.
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand").putExtra("command", "togglepause"));
        idle();
        assertTrue(service.isPlaying());
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand.next"));
        idle();
        assertEquals(1, service.getQueuePosition());
        // At position 1 and still near its start, "previous" goes back to 0.
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand").putExtra("command", "previous"));
        idle();
        assertEquals(0, service.getQueuePosition());
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand.pause"));
        idle();
        assertFalse(service.isPlaying());

        // A headset plug event starts playback only when "play_headset_plugged" is set.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(service.isPlaying());
        AppSettings.edit(app).putBoolean("play_headset_plugged", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(service.isPlaying());

        service.seek(500);
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand").putExtra("command", "stop"));
        idle();
        assertFalse(service.isPlaying());
        // Stop resets the position to 0, unlike pause.
        assertEquals(0, service.getPosition());
    }

    @Test
    public void audioFocusPausesResumesAndDucks() {
        service.open(ids, 0);
        service.play();
        // The listener comes from the service's most recent focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        idleFor(500);
        // Ducking lowers the volume to 0.2. The 500 ms wait lets any gradual change finish first.
        assertEquals(0.2f, service.player.getVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idleFor(2000);
        // After regaining focus and waiting 2000 ms, the volume is back at full.
        assertEquals(1.0f, service.player.getVolume(), 0.001f);

        // A transient loss pauses playback, and a later gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(service.isPlaying());
        idleFor(1500);
        // Checks the underlying player's left channel, not only the wrapper's volume.
        assertEquals(1.0f, shadowOf(service.player.player).getLeftVolume(), 0.001f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        // After a permanent loss, regaining focus does not resume playback.
        assertFalse(service.isPlaying());
    }

    @Test
    public void storageEjectClosesAndMountReloads() {
        service.open(ids, 1);
        service.play();
        // Ejecting and mounting must bring back this exact position.
        service.seek(1315);
        idle();
        Uri storage = Uri.fromFile(Environment.getExternalStorageDirectory());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, storage));
        idle();
        assertFalse(service.isPlaying());
        // Ejecting stops playback, clears storageMounted and leaves the player unprepared.
        assertFalse(service.storageMounted);
        assertFalse(service.player.isPrepared());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, storage));
        idle();
        assertTrue(service.storageMounted);
        // Mounting reopens the same track at the saved position and counts one mount.
        assertEquals(1, service.mountCount);
        assertEquals("Second Song", service.getTrackName());
        assertEquals(1315, service.getPosition());
    }

    @Test
    public void stateIsRestoredAndAnIdleServiceStops() {
        service.open(ids, 1);
        service.play();
        service.seek(1200);
        idle();
        service.setRepeatMode(2);
        service.pause();
        // Destroying the service saves the queue, position, repeat mode and playback position for
        // the next start.
        controller.destroy();

        MediaPlaybackService restarted = Host.startPlaybackService().get();
        idle();
        assertArrayEquals(ids, restarted.getQueue());
        assertEquals(1, restarted.getQueuePosition());
        assertEquals(2, restarted.getRepeatMode());
        assertEquals(1200, restarted.getPosition());
        // The restored service is paused, as it was when it was destroyed.
        assertFalse(restarted.isPlaying());

        restarted.onUnbind(null);
        // With nothing bound and nothing playing, the service stops itself within 61 s.
        idleFor(61000);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void widgetShowsTheTrackAndSendsCommands() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is built from MediaAppWidgetProvider using the album layout.
        int id = widgets.createWidget(MediaAppWidgetProvider.class, R.layout.album_appwidget);
        service.open(ids, 2);
        service.play();
        View view = widgets.getViewFor(id);
        assertEquals("Third Song", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Artist Two", ((TextView) view.findViewById(R.id.artist)).getText().toString());

        view.findViewById(R.id.control_play).performClick();
        // The play control starts the service with a toggle pause action instead of calling it
        // directly.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("com.dravador.music.musicservicecommand.togglepause", command.getAction());
        // The intent is delivered to the running service, so the toggle pauses the song.
        controller.withIntent(command).startCommand(0, 1);
        assertFalse(service.isPlaying());
    }
}
