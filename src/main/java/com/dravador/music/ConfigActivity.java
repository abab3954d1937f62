/*
 * Shows the settings screen, backed by shared preferences named after the package, and keeps each
 * entry's summary in step with its value. onCreate looks up the preferences and wires click
 * handling. onResume registers for preference changes and refreshes all summaries, and onPause
 * unregisters. onStart binds to the playback service through ConfigServiceConnection; onStop
 * unbinds and, if the album art layout changed, relaunches the app and finishes all activities.
 * The equalizer and sleep timer entries act only while service is set.
 */
package com.dravador.music;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.dravador.common.AppUtils;
import com.dravador.xingplayer.am1.R;

public class ConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
        , Preference.OnPreferenceClickListener {
    /** The lyric mode shown when none is chosen: 1, ASS karaoke. */
    static final String defaultLyricsType = "1";

    private ServiceBinding binding;
    private ListPreference keepScreenPref;
    private ListPreference orientationPref;
    private ListPreference albumArtLayoutPref;
    private ListPreference lockScreenWidgetPref;
    private Preference aboutPref;
    private Preference hideAdsPref;
    private Preference audioEffectPref;
    private Preference sleepTimerPref;
    private Preference runMediaScannerPref;
    private Preference sendFeedbackPref;
    private SeekBarPreference widgetBackAlphaPref;
    private CheckBoxPreference widgetWithAlbumArtPref;
    private CheckBoxPreference tracklistWithAlbumArtPref;
    private ListPreference preferLyricsTypePref;
    private SeekBarPreference lyricsBackAlphaPref;
    private SeekBarPreference assFontSizePref;
    private SeekBarPreference lrcTextSizePref;
    private CheckBoxPreference useAutoAssDownloaderPref;
    private CheckBoxPreference useAutoLrcDownloaderPref;
    private CheckBoxPreference useAutoTxtDownloaderPref;
    private CheckBoxPreference useGesturesPref;
    private CheckBoxPreference showGesturesPref;
    /**
     * Formatted about title, shown on the about entry and also passed as an extra to the about
     * screen.
     */
    private String aboutSummary;
    /**
     * Playback service, null until it is set and cleared again in onStop; while it is null,
     * equalizer and sleep timer clicks go unhandled.
     */
    IMediaPlaybackService service = null;
    /**
     * Set when the album art layout setting changes; onStop checks it to decide whether to
     * relaunch the app.
     */
    private boolean albumLayoutChanged = false;
    private MediaAppWidgetProvider widgetProvider = MediaAppWidgetProvider.getInstance();

    private ServiceConnection serviceConnection = new ConfigServiceConnection(this);

    private void updateKeepScreenSummary() {
        if (keepScreenPref != null)
            keepScreenPref.setSummary(keepScreenPref.getEntry());
    }

    private void updateOrientationSummary() {
        if (orientationPref != null)
            orientationPref.setSummary(orientationPref.getEntry());
    }

    private void updateLockWidgetSummary() {
        if (lockScreenWidgetPref != null)
            lockScreenWidgetPref.setSummary(lockScreenWidgetPref.getEntry());
    }

    /**
     * Besides the summary, this broadcasts an appwidgetupdate command limited to registered
     * receivers, so widgets pick up the new alpha or album art choice; onResume also calls it, so
     * the broadcast goes out on every resume.
     */
    private void updateWidgetAlphaSummary() {
        if (widgetBackAlphaPref != null) {
            widgetBackAlphaPref.setSummary(widgetBackAlphaPref.toString());

            Intent appWidgetUpdate = new Intent("com.dravador.music.musicservicecommand");
            appWidgetUpdate.putExtra("command", "appwidgetupdate");
            appWidgetUpdate.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            sendBroadcast(appWidgetUpdate);
        }
    }

    private void updatePreferLyricsSummary() {
        if (preferLyricsTypePref != null)
            preferLyricsTypePref.setSummary(preferLyricsTypePref.getEntry());
    }

    private void updateLyricsAlphaSummary() {
        if (lyricsBackAlphaPref != null)
            lyricsBackAlphaPref.setSummary(lyricsBackAlphaPref.toString());
    }

    private void updateAssFontSummary() {
        if (assFontSizePref != null)
            assFontSizePref.setSummary(assFontSizePref.toString());
    }

    private void updateLrcTextSizeSummary() {
        if (lrcTextSizePref != null)
            lrcTextSizePref.setSummary(lrcTextSizePref.toString());
    }

    /**
     * The show gestures entry is enabled only while use gestures is checked.
     */
    private void updateGesturesState() {
        if (showGesturesPref == null || useGesturesPref == null || showGesturesPref == null)
            return;

        boolean enabled = useGesturesPref.isChecked();
        showGesturesPref.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 11 is handled; the toast reports a finished scan on RESULT_OK and a
        // stopped one for any other result.
        switch (requestCode) {
            case 11:
                Toast.makeText(this, resultCode == RESULT_OK ? getString(R.string.media_scanner_finished) : getString(R.string.media_scanner_stopped),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        MyApp.addActivity(this);

        MyApp.trackActivity(getClass().getName());

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must run before addPreferencesFromResource so the inflated entries read and write the
        // package-named file and not the default preferences file.
        getPreferenceManager().setSharedPreferencesName(getPackageName());

        addPreferencesFromResource(R.layout.config);

        PreferenceScreen ps = getPreferenceScreen();

        aboutPref = ps.findPreference("about");
        String format = getString(R.string.about_title);
        aboutSummary = getString(R.string.app_name) + " v" + AppUtils.getAppVersion(this);
        aboutSummary = String.format(format, aboutSummary);

        aboutPref.setTitle(aboutSummary);

        hideAdsPref = ps.findPreference("hide_ads");

        // With a verified license, the hide ads entry is disabled.
        if (MusicActions.verifyLicense((Context) this))
            hideAdsPref.setEnabled(false);

        keepScreenPref = (ListPreference) ps.findPreference("keep_screen_mode");
        orientationPref = (ListPreference) ps.findPreference("screen_orientation");
        albumArtLayoutPref = (ListPreference) ps.findPreference("album_art_layout");
        lockScreenWidgetPref = (ListPreference) ps.findPreference("lock_screen_widget");
        widgetBackAlphaPref = (SeekBarPreference) ps.findPreference("widget_back_alpha");
        widgetWithAlbumArtPref = (CheckBoxPreference) ps.findPreference("widget_with_album_art");
        tracklistWithAlbumArtPref = (CheckBoxPreference) ps.findPreference("tracklist_with_album_art");
        preferLyricsTypePref = (ListPreference) ps.findPreference("prefer_lyrics_type");
        lyricsBackAlphaPref = (SeekBarPreference) ps.findPreference("lyrics_back_alpha");
        assFontSizePref = (SeekBarPreference) ps.findPreference("ass_font_size");
        lrcTextSizePref = (SeekBarPreference) ps.findPreference("lrc_text_size");
        useAutoAssDownloaderPref = (CheckBoxPreference) ps.findPreference("use_auto_ass_downloader");
        useAutoLrcDownloaderPref = (CheckBoxPreference) ps.findPreference("use_auto_lrc_downloader");
        useAutoTxtDownloaderPref = (CheckBoxPreference) ps.findPreference("use_auto_txt_downloader");
        useGesturesPref = (CheckBoxPreference) ps.findPreference("use_gestures");
        showGesturesPref = (CheckBoxPreference) ps.findPreference("show_gestures");

        assFontSizePref.applyDefaults();
        lrcTextSizePref.applyDefaults();

        audioEffectPref = ps.findPreference("audio_effect");
        sleepTimerPref = ps.findPreference("sleep_timer");
        runMediaScannerPref = ps.findPreference("run_media_scanner");
        sendFeedbackPref = ps.findPreference("send_feedback");

        // The list, seek bar and show_gestures entries get no click listener; their changes arrive
        // through onSharedPreferenceChanged.
        aboutPref.setOnPreferenceClickListener(this);
        hideAdsPref.setOnPreferenceClickListener(this);
        useAutoAssDownloaderPref.setOnPreferenceClickListener(this);
        useAutoLrcDownloaderPref.setOnPreferenceClickListener(this);
        useAutoTxtDownloaderPref.setOnPreferenceClickListener(this);
        audioEffectPref.setOnPreferenceClickListener(this);
        sleepTimerPref.setOnPreferenceClickListener(this);
        runMediaScannerPref.setOnPreferenceClickListener(this);
        sendFeedbackPref.setOnPreferenceClickListener(this);
        useGesturesPref.setOnPreferenceClickListener(this);

    }

    @Override
    protected void onDestroy() {

        MyApp.removeActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        SharedPreferences settings = getPreferenceScreen().getSharedPreferences();

        // Paired with registration in onResume, so changes are observed only while the screen is
        // in front.
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        boolean handled = false;

        if (aboutPref == preference) {
            handled = true;

            Intent intent = new Intent(this, AboutActivity.class);

            intent.putExtra("about_title", aboutSummary);

            // A negative request code means no result is delivered to onActivityResult.
            startActivityForResult(intent, -1);

        } else if (hideAdsPref == preference) {
            handled = true;

            if (!MusicActions.verifyLicense((Context) this)) {
                MusicActions.showAdsRemoverDialog(this);
            }
        } else if (audioEffectPref == preference && service != null) {
            handled = true;
            MusicActions.openEqualizer(this);
        } else if (sleepTimerPref == preference && service != null) {
            handled = true;
            SleepTimerDialog.show(this);
        } else if (sendFeedbackPref == preference) {
            handled = true;
            Intent intent = new Intent(this, ErrorReport.class);
            startActivityForResult(intent, 1);
        } else if (runMediaScannerPref == preference) {
            handled = true;
            // Playback is stopped before the scan starts; a RemoteException is ignored and the
            // scan still runs.
            try {
                if (service != null)
                    service.stop();
            } catch (RemoteException e) {
            }
            MusicActions.startMediaScan(this);
        }
        return handled;
    }

    @Override
    protected void onResume() {

        super.onResume();

        MusicActions.applyKeepScreenOn(this, 0);
        MusicActions.applyOrientation(this);

        SharedPreferences settings = getPreferenceScreen().getSharedPreferences();

        settings.registerOnSharedPreferenceChangeListener(this);

        // Every summary is refreshed here because changes made while paused were not observed.
        updateKeepScreenSummary();
        updateOrientationSummary();
        updateLockWidgetSummary();
        updateWidgetAlphaSummary();
        updatePreferLyricsSummary();
        updateLyricsAlphaSummary();
        updateAssFontSummary();
        updateLrcTextSizeSummary();
        updateGesturesState();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("keep_screen_mode".equals(key)) {
            updateKeepScreenSummary();
        } else if ("screen_orientation".equals(key)) {
            updateOrientationSummary();
        } else if ("album_art_layout".equals(key)) {
            if (albumArtLayoutPref != null) {
                albumArtLayoutPref.setSummary(albumArtLayoutPref.getEntry());
                albumLayoutChanged = true;
            }
        } else if ("lock_screen_widget".equals(key)) {
            updateLockWidgetSummary();
        } else if ("widget_back_alpha".equals(key) || "widget_with_album_art".equals(key)) {
            updateWidgetAlphaSummary();
        } else if ("prefer_lyrics_type".equals(key)) {
            updatePreferLyricsSummary();
        } else if ("lyrics_back_alpha".equals(key)) {
            updateLyricsAlphaSummary();
        } else if ("ass_font_size".equals(key)) {
            updateAssFontSummary();
        } else if ("lrc_text_size".equals(key)) {
            updateLrcTextSizeSummary();
        } else if ("use_gestures".equals(key)) {
            updateGesturesState();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // The returned binding is kept so onStop can unbind the same connection.
        binding = AppSettings.bindToService(this, serviceConnection);

        MusicActions.init();
    }

    @Override
    public void onStop() {

        // Unbinds whatever onStart bound, whether or not the service has connected.
        if (binding != null) {
            AppSettings.unbindFromService(binding);
            // Cleared so that clicks needing the service stay unhandled until the next bind sets
            // it again.
            service = null;
        }

        // restart the app so the new album art layout takes effect
        if (albumLayoutChanged) {
            // The launch intent with NEW_TASK and CLEAR_TOP starts a fresh main screen, and
            // finishAll then closes the activities MyApp has recorded.
            Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            MyApp.finishAll();
        }

        super.onStop();
    }

}
