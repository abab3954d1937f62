/*
 * Robolectric tests that drive playback from outside the player's own controls: the sleep timer
 * dialog and its intent handler, media button broadcasts, the boot and screen-on receivers that
 * show the player over the lock screen, and the app-wide exit. setUp installs a media store,
 * starts the playback service through its controller and keeps the service instance, so assertions
 * read service state directly. Time is simulated on the paused main looper, so fades, timeouts and
 * handler messages run only when idle or idleFor is called.
 */
package com.dravador.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class OutsideControlTest {
    private Application app;
    /**
     * Kept so that press can hand each recorded start-service intent to this same running service
     * through startCommand.
     */
    private ServiceController<MediaPlaybackService> controller;
    private MediaPlaybackService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.installMediaStore();
        controller = Host.startPlaybackService();
        service = controller.get();
        // Pins the lyrics preference to a fixed value before any playback screen is built, so
        // every activity created here starts from the same setting.
        AppSettings.edit(app).putString("prefer_lyrics_type", "0").commit();
        // The shadow keeps kill records across calls, so they are cleared here; otherwise a
        // wasKilled check could see a kill from an earlier test.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Advances the main looper's clock by the given time and runs every message due within it; for
     * example, idleFor(1000) runs a task posted with a 1000 ms delay but not one posted at 1001
     * ms.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Order matters: the service opens a three-item queue at position 0, sets repeat mode 1 and
     * starts playing before the activity is built, and the looper is then drained so the screen's
     * first updates already reflect a playing service.
     */
    private MediaPlaybackActivity playing() {
        service.open(new long[] { 1, 2, 3 }, 0);
        service.setRepeatMode(1);
        service.play();
        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sleepTimerFadesPausesAndExits() {
        // The dialog's children are reached by index: child 0 is cast to a NumberPicker and set to
        // 1, child 2 to a CheckBox and ticked, so reordering the dialog's layout breaks these
        // casts.
        MediaPlaybackActivity activity = playing();
        activity.findViewById(R.id.btn_show_sleep_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup options = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) options.getChildAt(0)).setValue(1);
        ((CheckBox) options.getChildAt(2)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button shows the remaining time as minutes and seconds, so a one-minute timer reads
        // "1:00".
        assertEquals("1:00", ((TextView) activity.findViewById(R.id.btn_show_sleep_timer)).getText().toString());
        // At 63 s, past the one-minute mark, playback is still on but the volume is below 1.0, so
        // the timer fades instead of stopping at once; by 67 s in total, playback has stopped, the
        // activity is finishing and the process kill is recorded.
        idleFor(60000 + 3000);
        assertTrue(service.isPlaying());
        assertTrue(service.player.getVolume() < 1.0f);
        idleFor(4000);
        assertFalse(service.isPlaying());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After the exit, the togglepause and next broadcasts must start playback again at full
        // volume (the left volume of the inner player back at 1.0), so the fade's lowered volume
        // must not carry over into the next play.
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand.togglepause"));
        app.sendBroadcast(new Intent("com.dravador.music.musicservicecommand.next"));
        idleFor(1500);
        assertTrue(service.isPlaying());
        assertEquals(1.0f, shadowOf(service.player.player).getLeftVolume(), 0.001f);

        // Second round: confirming with the default values starts a timer, and reopening the
        // dialog and pressing the neutral button cancels it; the label goes back to "Sleep timer"
        // and the music is still playing two minutes later.
        MediaPlaybackActivity again = playing();
        again.findViewById(R.id.btn_show_sleep_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btn_show_sleep_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sleep timer", ((TextView) again.findViewById(R.id.btn_show_sleep_timer)).getText().toString());
        idleFor(2 * 60000);
        assertTrue(service.isPlaying());
    }

    @Test
    public void sleepRules() {
        service.open(new long[] { 1, 2, 3 }, 0);
        service.play();
        // handleSleep reads its options from the intent extras: delay in ms, fade, exit_after_stop
        // and stop_after_current. With fade off, playback stops right at 1000 ms, and because
        // exit_after_stop is set, the process is killed as well.
        MediaPlaybackService.handleSleep(service, new Intent().putExtra("delay", 1000L).putExtra("fade", false)
                .putExtra("exit_after_stop", true));
        idleFor(1000);
        assertFalse(service.isPlaying());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        service.play();
        // With stop_after_current, the timer at 500 ms does not pause; it only sets
        // stopAfterCurrent, so playback is still on at 600 ms. Within the next 2 s the current
        // track ends and playback stops without moving on, so the queue position stays 0.
        MediaPlaybackService.handleSleep(service, new Intent().putExtra("delay", 500L).putExtra("stop_after_current", true));
        idleFor(600);
        assertTrue(service.isPlaying());
        assertTrue(service.stopAfterCurrent);
        idleFor(2000);
        assertFalse(service.isPlaying());
        assertEquals(0, service.getQueuePosition());

        service.play();
        // A second call with delay 0 replaces the pending 500 ms timer and does not fire at once,
        // which is why playback is still on at 1000 ms.
        MediaPlaybackService.handleSleep(service, new Intent().putExtra("delay", 500L).putExtra("fade", false));
        MediaPlaybackService.handleSleep(service, new Intent().putExtra("delay", 0L));
        idleFor(1000);
        assertTrue(service.isPlaying());
    }

    /**
     * Builds a KeyEvent with down and event times of 0 and the given action, key code and repeat
     * count, and delivers it to a fresh receiver. Robolectric only records the service starts the
     * receiver makes, so the loop takes each recorded intent in order and runs it on the live
     * service until none remain.
     */
    private void press(int keyCode, int action, int repeat) {
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(0, 0, action, keyCode, repeat)));
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(command).startCommand(0, 1);
        }
    }

    @Test
    public void mediaButtonsControlPlaybackAndALongPressShuffles() {
        service.open(new long[] { 1, 2, 3 }, 0);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN, 0);
        assertTrue(service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN, 0);
        assertEquals(1, service.getQueuePosition());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_DOWN, 0);
        assertEquals(0, service.getQueuePosition());
        press(KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.ACTION_DOWN, 0);
        assertFalse(service.isPlaying());

        // A long press is a down with repeat 0 followed by a down with repeat 1. After 1 s the
        // browser has been launched with the string extra autoshuffle "true", and launchBlocked is
        // set.
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, 0);
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, 1);
        idleFor(1000);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("true", browser.getStringExtra("autoshuffle"));
        assertTrue(MediaButtonIntentReceiver.launchBlocked);
        // Message 1 carrying the app as its object is sent to a new AutoShuffleHandler while
        // launchBlocked is set, and it must not start a second browser. Only the key-up clears the
        // block, so the next long press can launch again.
        new AutoShuffleHandler().obtainMessage(1, app).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP, 0);
        assertFalse(MediaButtonIntentReceiver.launchBlocked);
    }

    @Test
    public void lockScreenShowsTheNowPlayingScreenAsSet() {
        // The boot broadcast must start ScreenOnHandlerService; that service is built and started
        // here so its screen broadcasts are handled before any are sent.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenOnHandlerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ScreenOnHandlerService.class, start).create().startCommand(0, 1);

        AppSettings.edit(app).putString("lock_screen_widget", "lsw_playing").commit();
        // With the setting at "lsw_playing", screen-on starts nothing while nothing plays, and
        // starts the playback activity once a track is playing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        service.open(new long[] { 1 }, 0);
        service.play();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlaybackActivity.class.getName(), shown.getComponent().getClassName());

        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class, shown).setup().get();
        // Built from the launching intent, the activity carries FLAG_SHOW_WHEN_LOCKED so it
        // appears above the lock screen.
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // After the setting changes to "none", the next screen-off finishes the activity that was
        // shown over the lock screen.
        AppSettings.edit(app).putString("lock_screen_widget", "none").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesActivitiesServicesAndTheProcess() {
        MusicBrowserActivity browser = Robolectric.buildActivity(MusicBrowserActivity.class).setup().get();
        // The shadow ActivityManager lists no running services by default, so one entry is added
        // for MediaPlaybackService in this process. The test then expects exit to finish the open
        // browser, stop exactly that service and kill the process.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.pid = Process.myPid();
        running.service = new ComponentName(app, MediaPlaybackService.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        MyApp.exit();
        assertTrue(browser.isFinishing());
        assertEquals(MediaPlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
