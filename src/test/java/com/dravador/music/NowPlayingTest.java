/*
 * Tests MediaPlaybackActivity, the now playing screen, against a live MediaPlaybackService. It
 * covers track text and progress, the buttons, the seek bar, album art, controls that hide on
 * their own, swipe gestures, dragging a long title, control layout, queue editing through
 * SongListState, buttons that open other screens, screen settings, and the error and tag edit
 * paths. setUp installs the media store, starts the service, reads the song ids sorted by title
 * and saves lyrics type "0". open then plays the whole list from a given position and builds the
 * activity. Time moves only when the main looper is idled or advanced. stroke and the drag test
 * build their touch events by hand.
 */
package com.dravador.music;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GlobalSearch;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private MediaPlaybackService service;
    private long[] ids;

    @Before
    public void setUp() {
        Host.installMediaStore();
        service = Host.startPlaybackService().get();
        // First, Second and Third Song, by title
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, null, null, "title")) {
            // The array is sized from the cursor, so ids[0] to ids[2] are First, Second and Third
            // Song.
            ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
        }
        // Committed before any activity is built, so every test starts with the same lyrics type.
        AppSettings.edit(RuntimeEnvironment.getApplication()).putString("prefer_lyrics_type", "0").commit();
    }

    /**
     * Opens the full id list at position and starts it before building the screen, so the screen
     * sees a playing track. The idle then runs work posted during setup.
     */
    private MediaPlaybackActivity open(int position) {
        service.open(ids, position);
        service.play();
        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MediaPlaybackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsThePlayingTrackAndItsProgress() {
        MediaPlaybackActivity activity = open(0);
        assertEquals("First Song", text(activity, R.id.track_name));
        assertEquals("Artist One", text(activity, R.id.artist_name));
        assertEquals("Album A", text(activity, R.id.album_name));
        // First Song lasts 2 s, which shows as 0:02.
        assertEquals("0:02", text(activity, R.id.total_time));
        idleFor(1000);
        assertEquals("0:01", text(activity, R.id.current_time));
        // The bar's maximum is 1000, so 1000 ms into a 2000 ms song gives 1000 * 1000 / 2000 =
        // 500, allowing ±10.
        assertEquals(500, ((SeekBar) activity.findViewById(android.R.id.progress)).getProgress(), 10);
        service.next(true);
        // The 200 ms lets the screen's refresh pick up the new track.
        idleFor(200);
        assertEquals("Second Song", text(activity, R.id.track_name));
    }

    @Test
    public void withNothingToPlayTheBrowserOpens() {
        MediaPlaybackActivity activity = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no track to show, the screen finishes and opens the browser instead.
        assertTrue(activity.isFinishing());
        assertEquals(MusicBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aViewIntentPlaysTheFile() {
        String path = new File(android.os.Environment.getExternalStorageDirectory(), "Music/Second Song.mp3").getPath();
        // A view intent with a file URI is enough to make the service play that file.
        Robolectric.buildActivity(MediaPlaybackActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path))))
                .setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second Song", service.getTrackName());
        assertTrue(service.isPlaying());
    }

    @Test
    public void buttonsActOnTheService() {
        MediaPlaybackActivity activity = open(0);
        activity.findViewById(R.id.pause).performClick();
        assertFalse(service.isPlaying());
        activity.findViewById(R.id.pause).performClick();
        assertTrue(service.isPlaying());
        activity.findViewById(R.id.next).performClick();
        assertEquals(1, service.getQueuePosition());
        activity.findViewById(R.id.prev).performClick();
        assertEquals(0, service.getQueuePosition());

        assertEquals("Repeat off", text(activity, R.id.repeat));
        // Repeat cycles 0, 1, 2, 0, so this click gives 1 and the next two bring it back to 0. The
        // label follows each change.
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(1, service.getRepeatMode());
        assertEquals("Repeat one", text(activity, R.id.repeat));
        activity.findViewById(R.id.repeat).performClick();
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(0, service.getRepeatMode());
        activity.findViewById(R.id.shuffle).performClick();
        assertEquals(1, service.getShuffleMode());
        assertEquals("Shuffle on", text(activity, R.id.shuffle));

        activity.findViewById(R.id.btn_browse).performClick();
        assertEquals(MusicBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        service.pause();
        // The pause button's image changes to the play selector after the refresh click.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(R.drawable.mp_play_selector, shadowOf(activity.findViewById(R.id.pause).getBackground())
                .getCreatedFromResId());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        MediaPlaybackActivity activity = open(1);
        SeekBar bar = (SeekBar) activity.findViewById(android.R.id.progress);
        assertEquals(1000, bar.getMax());
        SeekBarListener listener = new SeekBarListener(activity);
        idleFor(300);
        // Second Song lasts 3000 ms, so user progress 500 of 1000 seeks to 500 * 3000 / 1000 =
        // 1500 ms.
        listener.onProgressChanged(bar, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, service.getPosition());
        assertEquals(500, bar.getSecondaryProgress());
        // Once the seek is handled, positionOverride goes back to -1.
        assertEquals(-1, activity.positionOverride);
        // A change not made by the user (fromUser false) does not seek.
        listener.onProgressChanged(bar, 900, false);
        assertEquals(1500, service.getPosition());
    }

    @Test
    public void albumArtComesFromTheSongOrItsAlbum() {
        MediaPlaybackActivity activity = open(0);
        waitFor(() -> activity.lyricsView.albumArt != null);
        // First Song's art is 16 px wide.
        assertEquals(16, activity.lyricsView.albumArt.getWidth());
        service.next(true);
        idleFor(200);
        waitFor(() -> activity.lyricsView.albumArt != null && "Second Song".equals(text(activity, R.id.track_name)));
        service.open(new long[] { ids[2] }, 0);
        idleFor(200);
        // Opening a queue of only Third Song leaves no art to show.
        waitFor(() -> activity.lyricsView.albumArt == null);
    }

    @Test
    public void controlsHideAndComeBackAndGesturesAct() {
        MediaPlaybackActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        // The controls hide after 6000 ms with no touches, and a tap on the lyrics view brings
        // them back.
        idleFor(6000);
        assertEquals(View.INVISIBLE, activity.controlsLayout.getVisibility());
        activity.lyricsView.performClick();
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        idleFor(6000);
        assertEquals(View.INVISIBLE, activity.infoLayout.getVisibility());

        View overlay = activity.findViewById(R.id.gestures);
        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A left-to-right stroke sets repeat mode 1 and leaves the volume alone. A right-to-left
        // stroke turns shuffle on.
        stroke(overlay, 20, 200, 300, 200);
        assertEquals(1, service.getRepeatMode());
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        stroke(overlay, 300, 200, 20, 200);
        assertEquals(1, service.getShuffleMode());
        // An upward stroke raises the music volume one step and a downward stroke lowers it.
        // Neither changes repeat or shuffle.
        stroke(overlay, 160, 380, 160, 120);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        stroke(overlay, 160, 120, 160, 380);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, service.getRepeatMode());
        assertEquals(1, service.getShuffleMode());

        activity.findViewById(R.id.btn_volume_popup).performClick();
        assertTrue(activity.volumePopup.isShowing());
        activity.findViewById(R.id.btn_volume_popup).performClick();
        assertFalse(activity.volumePopup.isShowing());
    }

    @Test
    public void draggingALongNameScrollsItAndLetsGo() {
        MediaPlaybackActivity activity = open(0);
        TextView name = activity.findViewById(R.id.track_name);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        // Eleven events 10 ms apart, each 12 px further left, so the finger moves 120 px in 100
        // ms. They go through the decor view, so the touch reaches whatever view lies under those
        // points.
        for (int i = 0; i <= 10; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    at[0] + 200 - i * 12, at[1] + 5, 0);
            window.dispatchTouchEvent(event);
        }
        assertTrue(name.getScrollX() >= 100);
        // While dragging, the name scrolls and has no ellipsis.
        assertEquals(null, name.getEllipsize());
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, at[0] + 80, at[1] + 5, 0));
        idleFor(1000);
        // After release and 1000 ms, the scroll returns to 0 and the end ellipsis comes back.
        assertEquals(0, name.getScrollX());
        assertEquals(TextUtils.TruncateAt.END, name.getEllipsize());
        assertEquals(0, service.getShuffleMode());
        // The drag neither fires the shuffle swipe nor counts as a click that opens the tag
        // dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFiveControlsShowTheirWordsInTheDefaultWindow() {
        MediaPlaybackActivity activity = open(0);
        View row = (View) activity.findViewById(R.id.repeat).getParent();
        for (int id : new int[] { R.id.shuffle, R.id.prev, R.id.pause, R.id.next, R.id.repeat }) {
            View control = activity.findViewById(id);
            // Each control must have width and end inside its row.
            assertTrue(control.getWidth() > 0 && control.getRight() <= row.getWidth());
            if (control instanceof TextView) {
                TextView label = (TextView) control;
                for (int line = 1; line < label.getLineCount(); line++) {
                    // Each wrapped line must start right after a space, so a label breaks only
                    // between words.
                    assertEquals(' ', label.getText().charAt(label.getLayout().getLineStart(line) - 1));
                }
            }
        }
    }

    @Test
    public void editButtonListsTheQueueToPlayRemoveAndMove() {
        MediaPlaybackActivity activity = open(1);
        activity.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongListState.class.getName(),
                activity.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        SongListState list = Robolectric.buildActivity(SongListState.class, edit).setup().get();
        waitFor(() -> list.getListView().getChildCount() == 3);
        ListView rows = list.getListView();
        assertEquals("Second Song", ((TextView) rows.getChildAt(1).findViewById(R.id.line1)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.play_indicator).getVisibility());
        // The play indicator shows only on the row of the current song, Second Song at row 1.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.play_indicator).getVisibility());

        rows.getChildAt(0).performLongClick();
        chooseFromMenu("Remove from the list");
        // Removing row 0 drops First Song and leaves [Second, Third].
        assertArrayEquals(new long[] { ids[1], ids[2] }, service.getQueue());
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performLongClick();
        chooseFromMenu("Move up");
        assertArrayEquals(new long[] { ids[2], ids[1] }, service.getQueue());
        waitFor(() -> "Third Song".equals(((TextView) rows.getChildAt(0).findViewById(R.id.line1)).getText().toString()));
        // After the move, the indicator follows Second Song down to row 1.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.play_indicator).getVisibility());
        rows.performItemClick(rows.getChildAt(0), 0, ids[2]);
        assertEquals("Third Song", service.getTrackName());
    }

    /**
     * Works on the latest dialog, which must be a list AlertDialog. The first idle lets the long
     * click's menu show, and the second runs the picked item's action. Each item whose text equals
     * title is clicked, using its position as its id, and if none matches nothing happens.
     */
    private static void chooseFromMenu(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's stroke on the view, bowed a little as a hand draws it, then the overlay's fade time. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // Twenty-one samples 10 ms apart give a 200 ms stroke, from ACTION_DOWN at i = 0 to
        // ACTION_UP at i = 20.
        long down = android.os.SystemClock.uptimeMillis();
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        for (int i = 0; i <= 20; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Adding (-dy, dx) times bow moves each point sideways by 6·sin(πi/20) px, which is 0
            // at both ends and 6 px at the middle. For the stroke from (20, 200) to (300, 200), i
            // = 10 lands on (160, 206).
            float bow = 6 * (float) Math.sin(Math.PI * i / 20) / length;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action,
                    x0 + (x1 - x0) * i / 20 - (y1 - y0) * bow, y0 + (y1 - y0) * i / 20 + (x1 - x0) * bow, 0);
            view.dispatchTouchEvent(event);
            // Returns the event to the pool once the view has handled it.
            event.recycle();
        }
        idleFor(1000);
    }

    @Test
    public void screenButtonsOpenTheirScreens() {
        MediaPlaybackActivity activity = open(0);
        activity.findViewById(R.id.btn_show_sleep_timer).performClick();
        // The sleep timer button opens a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_search_music).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, search.getAction());
        // The search button starts a global search, using the current track name as the query.
        assertEquals(GlobalSearch.ACTIVITY, search.getComponent());
        assertEquals("First Song", search.getStringExtra(SearchManager.QUERY));
        activity.findViewById(R.id.btn_karaoke).performClick();
        // The karaoke and epath buttons start view intents with fixed data strings.
        assertEquals("market://search?q=com.dravador.xingroom", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_epath).performClick();
        assertEquals("market://details?id=com.dravador.game.epath1", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_ads_remover).performClick();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        activity.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // A click edits the now playing list, and a long click opens the quick action menu.
        assertEquals("nowplaying", edit.getStringExtra("playlist"));
        activity.findViewById(R.id.btn_edit).performLongClick();
        assertTrue(activity.quickActionMenu.isShowing());
        // Menu item 1 opens the browser.
        new EditMenuCallback(activity).onItemClick(1);
        assertEquals(MusicBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenSettingsApplyOnResume() {
        AppSettings.edit(RuntimeEnvironment.getApplication()).putString("keep_screen_mode", "ks_charging")
                .putString("screen_orientation", "land").putBoolean("play_full_screen", true).commit();
        MediaPlaybackActivity activity = open(0);
        int flags = activity.getWindow().getAttributes().flags;
        // Keeping the screen on in "ks_charging" mode waits for a charging battery status, so the
        // flag starts clear. Full screen and landscape apply from the start.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // A charging broadcast sets the keep-on flag, and a discharging one clears it again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void errorDialogFinishAndTagEdit() {
        // Only created, with nothing playing, so message 32 is handled before the screen is
        // started.
        ActivityController<MediaPlaybackActivity> controller = Robolectric.buildActivity(MediaPlaybackActivity.class).create();
        MediaPlaybackActivity activity = controller.get();
        activity.handler.sendEmptyMessage(32);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        MediaPlaybackActivity playing = open(0);
        // On a playing screen, message 94 finishes the activity.
        playing.handler.sendEmptyMessage(94);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing.isFinishing());

        MediaPlaybackActivity edited = open(0);
        edited.findViewById(R.id.track_name).performClick();
        // With no tag editor installed, clicking the track name shows a dialog.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        android.content.pm.ResolveInfo editor = new android.content.pm.ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = "tag.editor";
        editor.activityInfo.name = "Editor";
        // Registers a handler for the tag editor action, so the next click starts it for a result
        // instead.
        shadowOf(edited.getPackageManager()).addResolveInfoForIntent(new Intent("dravador.intent.action.MUSIC_TAGEDITOR"), editor);
        edited.findViewById(R.id.track_name).performClick();
        Intent request = shadowOf(edited).getNextStartedActivityForResult().intent;
        assertEquals("First Song", request.getStringExtra("track"));
        // A RESULT_OK reply with "next" set moves the service on to queue position 1.
        shadowOf(edited).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra("next", true));
        waitFor(() -> service.getQueuePosition() == 1);
    }
}
