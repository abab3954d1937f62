/*
 * Drives the now-playing screen from a bound playback service. onStart registers for track and
 * play-state broadcasts and binds to the service. Once bound, onServiceBound plays any file the
 * launching intent names, and the state receiver and handlers call initTrackInfo, loadLyrics and
 * refreshView to redraw. A self-rescheduling handler message keeps the seek bar and times current,
 * and a worker thread loads album art. ASS, LRC and TXT lyric files are looked up beside the song,
 * and applyMode shows one view at a time; requestedMode keeps the user's choice across tracks,
 * while currentMode is what shows now.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ads.AdController;
import com.dravador.common.FileUtils;
import com.dravador.jass.AssStyle;
import com.dravador.xingplayer.am1.R;

import widget.popup.quickaction.ActionItem;
import widget.popup.quickaction.QuickActionMenu;

/**
 * The now-playing screen: the playing track, its progress, the playback controls, and its lyrics
 * (ASS karaoke over the album art, synced LRC or plain text) in the mode the user chose.
 * Lyric modes: 0 none, 1 ASS, 2 LRC, 3 TXT.
 */
public class MediaPlaybackActivity extends Activity {
	private static final int HIDE_DELAY = 5000;

	IMediaPlaybackService service;
	final Handler handler = new PlaybackMessageHandler(this);
	final Handler scrollHandler = new TitleScrollHandler(this);
	/**
	 * Album art loads on this worker thread. Its handler takes the message 33 requests built in
	 * initTrackInfo, and onDestroy quits its looper.
	 */
	private WorkerThreadLooper albumArtLooper;
	private Handler albumArtHandler;
	private ServiceBinding binding;
	private final PlaybackStateReceiver stateReceiver = new PlaybackStateReceiver(this);
	private final ProgressCallback primaryProgress = new PrimaryProgressListener(this);
	private final ProgressCallback secondaryProgress = new SecondaryProgressListener(this);
	private final Runnable hideTask = new ActivityActionTask(this);
	/** Rotates the ads in the ad container, unless the ads remover is there. */
	private AdController adController;
	final VolumePopupController volumePopup = new VolumePopupController();
	QuickActionMenu quickActionMenu;
	GestureLibrary gestureLibrary;

	AssRenderView lyricsView;
	LrcLyricsView lrcLyricsView;
	TextLyricsView textLyricsView;
	View controlsLayout;
	View infoLayout;
	View playPauseButton;
	/** The shuffle button, on the left. */
	Button leftButton;
	/** The repeat button, on the right. */
	Button rightButton;
	private SeekBar seekBar;
	private TextView trackNameView;
	private TextView artistNameView;
	private TextView albumNameView;
	private TextView currentTimeView;
	private TextView totalTimeView;

	/** The folder of the playing song. */
	BrowserItem songList;
	/**
	 * Placeholders with empty paths until initTrackInfo builds them for the playing song's path.
	 */
	LrcInfo assLyrics = LrcInfo.create(LyricFormat.ASS, "");
	LrcInfo lrcLyrics = LrcInfo.create(LyricFormat.LRC, "");
	LrcInfo txtLyrics = LrcInfo.create(LyricFormat.TXT, "");
	/**
	 * lyricsMode and currentMode are always set together by applyMode, and refreshNow reads
	 * currentMode to pick its polling rate. requestedMode is changed only by preferredMode and
	 * setLyricsMode, so it survives track changes.
	 */
	int lyricsMode;
	int requestedMode;
	int currentMode;

	long duration;
	/**
	 * A seek target in ms, or -1 for none; while it is set, refreshNow shows it instead of the
	 * service's position.
	 */
	long positionOverride = -1;
	long lastSeekEventTime;
	/**
	 * True while the user drags the seek bar, so refreshes leave the thumb alone.
	 */
	boolean fromTouch;
	boolean refreshPending;
	boolean pendingNext;
	private boolean tagEditPending;
	/**
	 * True from onStop to onStart; queueNextRefresh schedules nothing in that time.
	 */
	private boolean paused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.media_playback);

		lyricsView = (AssRenderView) findViewById(R.id.lyrics_view);
		lrcLyricsView = (LrcLyricsView) findViewById(R.id.lrc_view);
		textLyricsView = (TextLyricsView) findViewById(R.id.txt_view);
		controlsLayout = findViewById(R.id.controls_layout);
		infoLayout = findViewById(R.id.info_layout);
		trackNameView = (TextView) findViewById(R.id.track_name);
		// The track's name opens the tag editor, or asks to install it.
		trackNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicActions.openTagEditor(MediaPlaybackActivity.this);
			}
		});
		artistNameView = (TextView) findViewById(R.id.artist_name);
		albumNameView = (TextView) findViewById(R.id.album_name);
		final View.OnTouchListener titleDrag = new TitleDragListener(this);
		trackNameView.setOnTouchListener(titleDrag);
		artistNameView.setOnTouchListener(titleDrag);
		albumNameView.setOnTouchListener(titleDrag);
		currentTimeView = (TextView) findViewById(R.id.current_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		seekBar = (SeekBar) findViewById(android.R.id.progress);
		// Progress runs in thousandths of the track, the same scale refreshNow and refreshProgress
		// compute.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		playPauseButton = findViewById(R.id.pause);
		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		findViewById(R.id.next).setOnClickListener(new NextClickListener(this));
		findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetHideTimer();
				playPrevious();
			}
		});
		leftButton = (Button) findViewById(R.id.shuffle);
		leftButton.setOnClickListener(new ShuffleClickListener(this));
		rightButton = (Button) findViewById(R.id.repeat);
		rightButton.setOnClickListener(new RepeatClickListener(this));
		findViewById(R.id.btn_browse).setOnClickListener(new BrowseClickListener(this));
		findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.btn_lyrics).setOnClickListener(new SearchMenuClickListener(this));
		final View edit = findViewById(R.id.btn_edit);
		edit.setOnClickListener(new NowPlayingEditClickListener(this));
		edit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showEditMenu(v);
				return true;
			}
		});
		final View.OnClickListener buttons = new MediaPlaybackButtonListener(this);
		for (int id : new int[] { R.id.btn_show_sleep_timer, R.id.btn_search_music, R.id.btn_epath, R.id.btn_event1,
				R.id.btn_ads_remover, R.id.btn_karaoke, R.id.btn_volume_popup }) {
			findViewById(id).setOnClickListener(buttons);
		}
		final View.OnClickListener controls = new ControlClickListener(this);
		lyricsView.setOnClickListener(controls);
		lrcLyricsView.setOnClickListener(controls);
		textLyricsView.setOnClickListener(controls);

		final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// With gestures turned off the overlay is disabled and gestureLibrary stays null.
		if (AppSettings.getBoolean(this, "use_gestures", true)) {
			gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// GestureStore's ORIENTATION_SENSITIVE_4: strokes are matched without turning them a
			// quarter round, so the four straight strokes stay four gestures.
			gestureLibrary.setOrientationStyle(4);
			gestureLibrary.load();
			gestures.addOnGesturePerformedListener(new GestureListener(this));
			gestures.setGestureVisible(AppSettings.getBoolean(this, "show_gestures", true));
		} else {
			gestures.setEnabled(false);
		}

		if (!MusicActions.isAdsRemoved(this)) {
			adController = new AdController();
			adController.start(this, (ViewGroup) findViewById(R.id.ad_container), (MyApp) getApplication(), true);
		}
		albumArtLooper = new WorkerThreadLooper("AlbumArtWorker");
		albumArtHandler = new AlbumArtHandler(this, albumArtLooper.getLooper());
		// The user's preferred lyric mode is read here, before any track loads.
		requestedMode = preferredMode();
	}

	private int preferredMode() {
		try {
			// A setting that isn't an integer falls back to mode 0, no lyrics.
			return Integer.parseInt(AppSettings.getString(this, "prefer_lyrics_type", ConfigActivity.defaultLyricsType));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared first so that queueNextRefresh schedules refreshes again.
		paused = false;
		final IntentFilter filter = new IntentFilter("com.dravador.music.metachanged");
		filter.addAction("com.dravador.music.playstatechanged");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(stateReceiver, filter, RECEIVER_EXPORTED);
		// A null binding means the bind failed, so the error message goes out at once instead of
		// after 10 s.
		binding = AppSettings.bindToService(this, new MediaServiceConnection(this));
		// The error dialog shows unless the service connects first.
		handler.sendEmptyMessageDelayed(32, binding == null ? 0 : 10000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicActions.applyKeepScreenOn(this, 0);
		MusicActions.applyOrientation(this);
		MusicActions.applyFullScreen(this);
		final int fontSize = AppSettings.getInt(this, "ass_font_size", 20);
		// Both karaoke styles take the same font size from ass_font_size, default 20.
		lyricsView.setStyles(new AssStyle[] { new AssStyle("lyr1", fontSize, 0xFF, 0x00, 0xFFFFFF, 0x00),
				new AssStyle("lyr2", fontSize, 0xFF, 0x00, 0xFFFFFF, 0x00) });
		final int lyricsTextSize = AppSettings.getInt(this, "lrc_text_size", 18);
		lrcLyricsView.setTextSize(lyricsTextSize);
		textLyricsView.setTextSize(lyricsTextSize);
		// With no service yet, onServiceBound applies the lock-screen setting later.
		if (service != null) {
			applyLockScreen();
		}
		updatePlayState();
		// Restarts the position refresh loop that onStop halted.
		queueNextRefresh(1);
	}

	@Override
	protected void onStop() {
		paused = true;
		// Drops a queued refresh and the pending error dialog. service is nulled after unbinding,
		// so later calls see no service.
		handler.removeMessages(31);
		handler.removeMessages(32);
		unregisterReceiver(stateReceiver);
		AppSettings.unbindFromService(binding);
		service = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A null argument removes every queued message and runnable, including the hide timer and
		// any pending refresh task.
		handler.removeCallbacksAndMessages(null);
		if (adController != null) {
			adController.release();
		}
		albumArtLooper.quitLooper();
		lyricsView.releaseTrack();
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 14 is the tag editor: its tags are read again, then the track reloads (message 39).
		if (requestCode == 14 && resultCode == RESULT_OK) {
			// tagEditPending makes initTrackInfo request artwork with song id -1, and onTagEdited
			// acts on it afterwards. pendingNext is false when no data comes back.
			tagEditPending = true;
			pendingNext = data != null && data.getBooleanExtra("next", false);
			initTrackInfo();
		}
	}

	/**
	 * The service is bound: drops the pending error dialog, applies the lock-screen setting to the
	 * play state and plays the file a VIEW intent names.
	 */
	void onServiceBound() {
		handler.removeMessages(32);
		applyLockScreen();
		final Intent intent = getIntent();
		// The opened extra marks the intent as handled, so binding again after onStop does not
		// reopen the same file.
		if (intent.getData() != null && !intent.getBooleanExtra("opened", false)) {
			intent.putExtra("opened", true);
			try {
				final android.net.Uri data = intent.getData();
				// A file URI is opened by its path; any other scheme is passed as the whole URI
				// string.
				service.openFile("file".equals(data.getScheme()) ? data.getPath() : data.toString());
				service.play();
			} catch (RemoteException e) {
				Log.e(getClass().getName(), "openFile", e);
			}
		}
	}

	void initButtons() {
		try {
			final int repeat = service.getRepeatMode();
			// Repeat 1 shows repeat-current, 2 shows repeat-all, and any other value shows
			// repeat-none; shuffle shows on only for mode 1.
			rightButton.setText(repeat == 1 ? R.string.repeat_current : repeat == 2 ? R.string.repeat_all : R.string.repeat_none);
			leftButton.setText(service.getShuffleMode() == 1 ? R.string.shuffle_on : R.string.shuffle_off);
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "initButtons", e);
		}
	}

	/**
	 * Shows the track's names and length, asks for its artwork and notes its lyric files.
	 */
	void initTrackInfo() {
		// service is null before binding and after onStop.
		if (service == null) {
			return;
		}
		try {
			final String path = service.getPath();
			trackNameView.setText(service.getTrackName());
			artistNameView.setText(service.getArtistName());
			albumNameView.setText(service.getAlbumName());
			duration = service.getDuration();
			// A negative duration shows as zero; otherwise whole seconds are passed, so 245,900 ms
			// becomes 245.
			totalTimeView.setText(AppSettings.formatDuration(this, Math.max(0, duration) / 1000));
			// Without a path there is no folder, and the lyric infos get empty paths.
			songList = path == null ? null : BrowserItem.createFolder(this, FileUtils.getParentPath(path));
			assLyrics = LrcInfo.create(LyricFormat.ASS, path == null ? "" : path);
			lrcLyrics = LrcInfo.create(LyricFormat.LRC, path == null ? "" : path);
			txtLyrics = LrcInfo.create(LyricFormat.TXT, path == null ? "" : path);
			final long songId = tagEditPending ? -1 : service.getAudioId();
			// A queued request that hasn't started is dropped, so the worker loads only the newest
			// track's art.
			albumArtHandler.removeMessages(33);
			albumArtHandler.obtainMessage(33, new ArtworkRequest(songId, service.getAlbumId(), path)).sendToTarget();
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "initTrackInfo", e);
		}
	}

	/**
	 * Loads the lyric files beside the playing song (messages 36 to 38); with none there, asks
	 * for them to be found (message 54).
	 */
	void loadLyrics() {
		if (service == null) {
			return;
		}
		// The old track's lyrics are cleared and mode 0 is shown first, so nothing stale shows
		// while the new files load.
		lyricsView.releaseTrack();
		lrcLyricsView.loadFile("");
		textLyricsView.loadText("");
		applyMode(0);
		try {
			final long audioId = service.getAudioId();
			final LrcInfo[] infos = { assLyrics, lrcLyrics, txtLyrics };
			boolean found = false;
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].isAvailable()) {
					found = true;
					infos[i].setTime(audioId);
					// The message code follows the array order (ASS 36, LRC 37, TXT 38), and every
					// available format is loaded, not just the first.
					handler.obtainMessage(36 + i, infos[i]).sendToTarget();
				}
			}
			// A search is requested only when no file exists, the user wants lyrics (requestedMode
			// isn't 0) and the service reports a track id.
			if (!found && requestedMode != 0 && audioId >= 0) {
				handler.obtainMessage(54, "all").sendToTarget();
			}
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "loadLyrics", e);
		}
	}

	/** The track changed: the screen is redrawn once the change settles. */
	void updateTrackInfo() {
		refreshPending = true;
		// refreshPending stays true until refreshTrackInfo clears it.
		handler.postDelayed(new PendingRefreshTask(this), 100);
	}

	void refreshTrackInfo() {
		refreshPending = false;
		initTrackInfo();
		loadLyrics();
	}

	/** Redraws the whole screen. */
	void refreshView() {
		// Ends by restarting the refresh loop 1 ms later, so the position shows at once.
		refreshTrackInfo();
		initButtons();
		updatePlayState();
		queueNextRefresh(1);
	}

	void updatePlayState() {
		new PlayButtonUpdater(this).run();
	}

	void queueNextRefresh(long delay) {
		// Removing first keeps at most one message 31 queued, however often this is called.
		handler.removeMessages(31);
		if (!paused) {
			handler.sendEmptyMessageDelayed(31, delay);
		}
	}

	/**
	 * Shows the playing position and returns how long until the next refresh (ms).
	 */
	long refreshNow() {
		if (service == null) {
			return 500;
		}
		try {
			final long position = positionOverride < 0 ? service.getPosition() : positionOverride;
			duration = service.getDuration();
			// Nothing is drawn until there is a position and a positive length. For example,
			// 30,000 ms of 240,000 ms gives progress 125 of 1000.
			if (position >= 0 && duration > 0) {
				primaryProgress.onProgressChanged(position, (int) (1000 * position / duration));
				lrcLyricsView.setPosition(position);
			}
			// While paused or stopped, the screen polls every 500 ms.
			if (!service.isPlaying()) {
				return 500;
			}
			// In LRC mode the LRC view gets its position every 100 ms. Otherwise the wait ends on
			// the next whole second: at 12,345 ms it waits 655 ms, so the elapsed time ticks at 13
			// s.
			return currentMode == 2 ? 100 : 1000 - Math.max(0, position) % 1000;
		} catch (RemoteException e) {
			return 500;
		}
	}

	/** Shows the position a seek went to. */
	void refreshProgress() {
		// Does nothing without a known length or a seek target.
		if (duration > 0 && positionOverride >= 0) {
			secondaryProgress.onProgressChanged(positionOverride, (int) (1000 * positionOverride / duration));
		}
	}

	/** Shows the played position on the seek bar and as the elapsed time. */
	void showProgress(int progress, long position) {
		// While the user drags, the thumb stays where the finger put it, but the time text still
		// updates.
		if (!fromTouch) {
			seekBar.setProgress(progress);
		}
		currentTimeView.setText(AppSettings.formatDuration(this, position / 1000));
	}

	/** Shows a seek's target as the seek bar's second mark and as the elapsed time. */
	void updateProgress(int progress, long position) {
		seekBar.setSecondaryProgress(progress);
		currentTimeView.setText(AppSettings.formatDuration(this, position / 1000));
	}

	void togglePlayPause() {
		try {
			if (service.isPlaying()) {
				service.pause();
			} else {
				service.play();
			}
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "togglePlayPause", e);
		}
		// The play state and refresh loop are redrawn even when the call failed, so they show what
		// the service reports.
		updatePlayState();
		queueNextRefresh(1);
	}

	void playNext() {
		try {
			service.skipForward();
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "playNext", e);
		}
	}

	void playPrevious() {
		try {
			service.skipBackward();
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "playPrevious", e);
		}
	}

	/**
	 * Cycles the repeat mode; by gesture the new mode is also told in a toast.
	 */
	void cycleRepeat(boolean fromGesture) {
		try {
			service.toggleRepeat();
			initButtons();
			if (fromGesture) {
				// The toast reads the button after initButtons has relabelled it, so it names the
				// new mode.
				Toast.makeText(this, rightButton.getText(), Toast.LENGTH_SHORT).show();
			}
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "cycleRepeat", e);
		}
	}

	void toggleShuffle() {
		try {
			// Mode 1 turns shuffle off; any other mode turns it to 1.
			service.setShuffleMode(service.getShuffleMode() == 1 ? 0 : 1);
			initButtons();
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "toggleShuffle", e);
		}
	}

	/** One step of the music volume up or down. */
	void adjustVolume(boolean up) {
		final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		final int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + (up ? 1 : -1);
		// The new volume is clamped to the stream's range: with a maximum of 15, a step up from 15
		// stays 15, and a step down from 0 stays 0. FLAG_SHOW_UI shows the system volume panel.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				Math.max(0, Math.min(volume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), AudioManager.FLAG_SHOW_UI);
	}

	/** Shows the controls; they hide again after a while. */
	void showControls() {
		controlsLayout.setVisibility(View.VISIBLE);
		infoLayout.setVisibility(View.VISIBLE);
		resetHideTimer();
	}

	/** Starts the time after which the controls hide again. */
	void resetHideTimer() {
		// Removing first means each call restarts the full HIDE_DELAY instead of queuing a second
		// hide.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, HIDE_DELAY);
	}

	/** The hide timer ran out: the controls hide, the lyrics stay. */
	void runDelayedAction() {
		// INVISIBLE keeps the layouts' space, so the lyric views don't move when the controls
		// hide.
		controlsLayout.setVisibility(View.INVISIBLE);
		infoLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the view of a lyric mode over the album art.
	 */
	void applyMode(int mode) {
		currentMode = mode;
		lyricsMode = mode;
		// AssRenderView draws the karaoke only in its render mode 1; 0 shows the album art alone.
		lyricsView.setRenderMode(mode == 1 ? 1 : 0);
		// Only modes 2 and 3 show a text view, and never both at once.
		lrcLyricsView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		textLyricsView.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
	}

	/** The user chose a lyric mode. */
	void setLyricsMode(int mode) {
		// Unlike applyMode, this also records the choice that loadLyrics checks on later tracks.
		requestedMode = mode;
		applyMode(mode);
	}

	void onAutoDownloadStopped() {
		// Message 52 goes out only when none of the three formats has a file.
		if (!assLyrics.isAvailable() && !lrcLyrics.isAvailable() && !txtLyrics.isAvailable()) {
			handler.obtainMessage(52, "all").sendToTarget();
		}
	}

	/**
	 * Message 39, after each artwork load: a finished tag edit reloads the track.
	 */
	void onTagEdited() {
		if (tagEditPending) {
			// The flag is cleared before posting, so later artwork loads don't start the task
			// again.
			tagEditPending = false;
			handler.post(new TagEditorTask(this));
		}
	}

	/** Keeps the screen over the lock screen, or closes it, as lock_screen_widget says. */
	void applyLockScreen() {
		try {
			MusicActions.applyLockScreenWidget(this, getIntent().getBooleanExtra("lock_screen", false),
					service != null && service.isPlaying());
		} catch (RemoteException e) {
			Log.e(getClass().getName(), "applyLockScreen", e);
		}
	}

	void showSleepTimer() {
		SleepTimerDialog.show(this);
	}

	private void showEditMenu(View anchor) {
		// A new menu is built on each long press, with the edit item first and the browse item
		// second.
		quickActionMenu = new QuickActionMenu(this);
		quickActionMenu.setOnActionItemClickListener(new EditMenuCallback(this));
		final ActionItem editItem = new ActionItem();
		editItem.setTitle(getString(R.string.edit_now_playing));
		quickActionMenu.addActionItem(editItem);
		final ActionItem browseItem = new ActionItem();
		browseItem.setTitle(getString(R.string.browse_music));
		quickActionMenu.addActionItem(browseItem);
		quickActionMenu.setAnchor(anchor);
		quickActionMenu.show();
	}

	/** The device's global search starts with the playing track's name. */
	@Override
	public boolean onSearchRequested() {
		try {
			// Prefills global search with the track name, selected so typing replaces it; the
			// query is null while unbound.
			startSearch(service == null ? null : service.getTrackName(), true, null, true);
		} catch (RemoteException e) {
			// If the service call fails, a plain in-app search opens instead.
			startSearch(null, false, null, false);
		}
		// Returning true tells the system a search was started.
		return true;
	}

	/** The event button is hidden while no event runs; a tap is only recorded. */
	static void showEvent() {
		MyApp.trackEvent("Event", "event1", null);
	}
}
