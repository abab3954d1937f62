/*
 * Robolectric tests for the ConfigActivity preference screen and the features its settings reach:
 * lyrics size, album art in song lists and in the widget, summaries, restart on a layout change,
 * the about page, feedback, the media scan and add-on prompts. setUp installs a media store with a
 * Music folder on external storage, starts the playback service and builds the settings screen.
 * click goes through the list row, as a tap does, so click handlers run, while direct setValue or
 * setChecked calls run change listeners instead. Tests then often build other activities to see
 * the stored setting's effect.
 */
package com.dravador.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dravador.xingplayer.am1.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MediaPlaybackService service;
    private ActivityController<ConfigActivity> controller;
    private ConfigActivity activity;
    /**
     * The Music folder on external storage, where the tests open and copy song files.
     */
    private File music;

    @Before
    public void setUp() {
        Host.installMediaStore();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        service = Host.startPlaybackService().get();
        controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference find(String key) {
        return activity.getPreferenceScreen().findPreference(key);
    }

    /** Taps the setting's row on the settings screen. */
    private void click(String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched against the Preference object by identity; if the key is not on the
            // screen, nothing is clicked and no error is raised.
            if (list.getItemAtPosition(i) == find(key)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        // Drains the looper so that any dialog or work posted by the click exists before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFolderBrowsersMenuOpensTheSettings() {
        FolderBrowserActivity browser = Robolectric.buildActivity(FolderBrowserActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(browser);
        browser.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Settings is expected as the fourth menu item, index 3, so adding an item before it
        // changes this index.
        MenuItem settings = menu.getItem(3);
        assertEquals("Settings", settings.getTitle().toString());
        browser.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, settings);
        assertEquals(ConfigActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lyricsTextSizeSizesTheLyricsViews() {
        click("lrc_text_size");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlaybackActivity playing = Robolectric.buildActivity(MediaPlaybackActivity.class).setup().get();
        float size = 30 * playing.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(size, playing.lrcLyricsView.getTextSize(), 0.01f);
        assertEquals(size, playing.textLyricsView.getTextSize(), 0.01f);
    }

    private ImageView firstSongIcon() {
        FolderBrowserActivity browser = Robolectric.buildActivity(FolderBrowserActivity.class,
                new Intent().putExtra("path", music.getPath())).setup().get();
        // The adapter is set later than setup, so waitFor polls until it exists; row 2 is taken as
        // the first song, with its icon view read from the row.
        BrowseTest.waitFor(() -> browser.adapter != null);
        return (ImageView) browser.adapter.getView(2, null, browser.getListView()).findViewById(R.id.icon);
    }

    @Test
    public void songListsShowAlbumArtOnlyWhenSet() {
        // Album art shows by default as a BitmapDrawable; one click toggles the setting off, and a
        // newly built list then leaves the icon with no drawable.
        assertTrue(firstSongIcon().getDrawable() instanceof BitmapDrawable);
        click("tracklist_with_album_art");
        assertNull(firstSongIcon().getDrawable());
    }

    @Test
    public void theWidgetShowsAlbumArtOnlyWhenSet() {
        // A widget with the album layout is bound to the provider, and opening a file makes it
        // show the art; clicking the setting must redraw it with the art gone.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int id = widgets.createWidget(MediaAppWidgetProvider.class, R.layout.album_appwidget);
        service.openFile(new File(music, "First Song.mp3").getPath());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.albumart).getVisibility());
        click("widget_with_album_art");
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.albumart).getVisibility());
    }

    @Test
    public void settingsAreStoredAndSummariesFollow() {
        assertNotNull(activity.service);
        // Each key is passed as the assertion message, so a missing preference is named in the
        // failure.
        for (String key : new String[] { "keep_screen_mode", "screen_orientation", "album_art_layout", "lock_screen_widget",
                "widget_back_alpha", "widget_with_album_art", "tracklist_with_album_art", "prefer_lyrics_type",
                "lyrics_back_alpha", "ass_font_size", "lrc_text_size", "use_auto_ass_downloader", "use_auto_lrc_downloader",
                "use_auto_txt_downloader", "use_gestures", "show_gestures", "about", "hide_ads", "audio_effect",
                "sleep_timer", "run_media_scanner", "send_feedback" }) {
            assertNotNull(key, find(key));
        }
        ListPreference orientation = (ListPreference) find("screen_orientation");
        // Setting a value stores it at once and switches the summary to the entry's label, as
        // "land" to "Landscape".
        orientation.setValue("land");
        assertEquals("Landscape", orientation.getSummary());
        assertEquals("land", AppSettings.getString(activity, "screen_orientation", null));
        ListPreference lyrics = (ListPreference) find("prefer_lyrics_type");
        assertEquals(ConfigActivity.defaultLyricsType, lyrics.getValue());
        assertEquals("Karaoke (ASS)", lyrics.getSummary());

        CheckBoxPreference gestures = (CheckBoxPreference) find("use_gestures");
        assertTrue(find("show_gestures").isEnabled());
        // show_gestures depends on use_gestures and is disabled as soon as it is unticked.
        gestures.setChecked(false);
        assertFalse(find("show_gestures").isEnabled());

        SeekBarPreference alpha = (SeekBarPreference) find("widget_back_alpha");
        // The alpha starts at 160. Writing 80 straight to the settings, without going through the
        // preference, must still change its text and summary and send, as the last broadcast, one
        // with command "appwidgetupdate". ass_font_size reads as 20 without having been set.
        assertEquals("160", alpha.getSummary());
        AppSettings.edit(activity).putInt("widget_back_alpha", 80).commit();
        assertEquals("80", alpha.toString());
        assertEquals("80", alpha.getSummary());
        Intent redraw = shadowOf(activity.getApplication()).getBroadcastIntents().get(
                shadowOf(activity.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("appwidgetupdate", redraw.getStringExtra("command"));
        assertEquals(20, AppSettings.getInt(activity, "ass_font_size", -1));
    }

    @Test
    public void albumArtLayoutChangeRestartsTheAppOnLeaving() {
        // Another activity is open. Choosing "fit" and then leaving settings (pause, stop) starts
        // MusicBrowserActivity with FLAG_ACTIVITY_CLEAR_TOP, and both the other activity and
        // settings finish.
        Activity other = Robolectric.buildActivity(MusicBrowserActivity.class).setup().get();
        ((ListPreference) find("album_art_layout")).setValue("fit");
        controller.pause().stop();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicBrowserActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(other.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutOpensThePageInItsLanguage() {
        click("about");
        // The about page is started for a result, and its title extra includes the app name and
        // version. The page loads the default page name, and under the Korean locale the name with
        // the _ko suffix.
        Intent about = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("About Music v1.0", about.getStringExtra("about_title"));
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("About Music v1.0", page.getTitle().toString());
        assertEquals("http://app.example/api/about_page.html",
                shadowOf((android.webkit.WebView) page.findViewById(com.dravador.xingplayer.am1.R.id.about_notes)).getLastLoadedUrl());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            AboutActivity korean = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
            assertEquals("http://app.example/api/about_page_ko.html",
                    shadowOf((android.webkit.WebView) korean.findViewById(com.dravador.xingplayer.am1.R.id.about_notes)).getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void feedbackIsSentWithTheDevicesDetails() {
        click("send_feedback");
        Intent feedback = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The report's layout is the first child of the content view: child 0 is the message field
        // and child 1 the send button. The sent text starts with the message and a blank line and
        // ends with the SDK level and brand, each after a "/"; the report finishes once the
        // chooser starts.
        ErrorReport report = Robolectric.buildActivity(ErrorReport.class, feedback).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("It stopped");
        layout.getChildAt(1).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("It stopped\n\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + android.os.Build.VERSION.SDK_INT + "/" + android.os.Build.BRAND));
        assertTrue(report.isFinishing());
    }

    @Test
    public void mediaScanStopsPlaybackRescansAndEndsWithTheFinishedToast() throws Exception {
        service.openFile(new File(music, "First Song.mp3").getPath());
        service.play();
        // The copy is made before the scan is clicked, so after the click playback has stopped and
        // the store lists 4 songs, the copy included. The progress screen finishes with RESULT_OK
        // within 1 s, and passing that result back to settings shows the finished toast.
        Files.copy(new File(music, "First Song.mp3").toPath(), new File(music, "Copy.mp3").toPath());
        click("run_media_scanner");
        assertFalse(service.isPlaying());
        try (Cursor songs = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(4, songs.getCount());
        }
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanningProgress.class.getName(), scan.getComponent().getClassName());
        ScanningProgress progress = Robolectric.buildActivity(ScanningProgress.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(progress.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals("Media scan finished.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addOnPromptsAskToInstallOrOpenThePanel() {
        // With no effects panel registered, the click asks to install and the positive button
        // opens the market link. Once a panel is registered for the effects action, the same click
        // starts it for a result with the service's current session id.
        click("audio_effect");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lifevibes.musicfx", shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new ActivityInfo();
        panel.activityInfo.packageName = "effects";
        panel.activityInfo.name = "Panel";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        service.open(new long[] { 1 }, 0);
        service.seek(1000);
        click("audio_effect");
        Intent effects = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(service.getSessionId(), effects.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));

        // The ads remover prompt also opens its market link, and verifyLicense still reports
        // false.
        click("hide_ads");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dravador.music.adsremover", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(MusicActions.verifyLicense(activity));

        // The tag editor prompt follows the same pattern and opens its market link on the positive
        // button.
        MusicActions.openTagEditor(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dravador.musictagger", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
