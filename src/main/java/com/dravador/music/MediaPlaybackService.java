/*
 * Plays a queue of media-store track ids in the background. openCurrent looks up the id at the
 * queue position and loads its file into the MultiPlayer, and play, next, prev and the queue
 * editors move the position around it. Commands come in as broadcasts and start intents through
 * ServiceCommandReceiver and as binder calls through the nested Stub. Queue, track and play-state
 * changes go out through notifyChange, which also saves state for reloadQueue to read back at
 * creation. A delayed message on delayedStopHandler is re-armed whenever the service falls idle
 * and cancelled while it is in use.
 */
package com.dravador.music;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.Random;

/**
 * The playback service: holds the queue and the player, takes commands by broadcast and through
 * its binder (a MediaPlaybackServiceStub), and stops itself when idle with no clients.
 * Repeat modes: 0 none, 1 the current track, 2 all. Shuffle modes: 0 off, 1 on.
 */
public class MediaPlaybackService extends Service {
	/**
	 * One minute, in milliseconds, before the idle-stop message fires.
	 */
	private static final int IDLE_DELAY = 60000;
	/**
	 * The order here fixes the cursor indexes 0 to 6 read in openCurrent.
	 */
	private static final String[] TRACK_COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID };

	MultiPlayer player;
	/**
	 * Takes the player's events as well as the volume and sleep messages: handleSleep sends 7 to
	 * fade out and 8 to pause, and play sends 6.
	 */
	final Handler playerHandler = new PlayerHandler(this);
	private final Handler delayedStopHandler = new DelayedStopHandler(this);
	PowerManager.WakeLock wakeLock;
	int repeatMode;
	int shuffleMode;
	boolean stopAfterCurrent;
	boolean exitAfterStop;
	/** Playback is wanted: set by play, cleared by pause and stop. */
	boolean playbackRequested;
	boolean pausedByFocusLoss;
	boolean serviceInUse;
	/** A track is being loaded. */
	boolean serviceBusy;
	int serviceStartId = -1;
	boolean storageMounted = true;
	int mountCount;
	int storageId;
	MediaAppWidgetProvider widgetProvider = MediaAppWidgetProvider.getInstance();

	/**
	 * An empty queue with position -1 means nothing is loaded.
	 */
	private long[] queue = new long[0];
	private int queuePosition = -1;
	private final Random random = new Random();
	/** Marks the pending stop-after-current of the sleep timer. */
	private final Object sleepToken = new Object();
	private long audioId = -1;
	private long albumId = -1;
	private long artistId = -1;
	private String path;
	private String trackName;
	private String albumName;
	private String artistName;
	private AudioManager audioManager;
	private final AudioFocusListener focusListener = new AudioFocusListener(this);
	private final ServiceCommandReceiver commandReceiver = new ServiceCommandReceiver(this);
	private final ServiceMountReceiver mountReceiver = new ServiceMountReceiver(this);
	private final IBinder binder = new Stub(this);

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// Not reference-counted, so the single release in onDestroy frees it however many times it
		// was acquired.
		wakeLock.setReferenceCounted(false);
		player = new MultiPlayer(this);
		player.setHandler(playerHandler);
		// Kept with the saved state and compared in reloadQueue, so a queue saved on another
		// storage is not restored.
		storageId = AppSettings.getStorageId(this);

		final IntentFilter commands = new IntentFilter();
		commands.addAction("com.dravador.music.musicservicecommand");
		commands.addAction("com.dravador.music.musicservicecommand.close");
		commands.addAction("com.dravador.music.musicservicecommand.next");
		commands.addAction("com.dravador.music.musicservicecommand.previous");
		commands.addAction("com.dravador.music.musicservicecommand.togglepause");
		commands.addAction("com.dravador.music.musicservicecommand.pause");
		commands.addAction(Intent.ACTION_HEADSET_PLUG);
		commands.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(commandReceiver, commands, Context.RECEIVER_EXPORTED);
		final IntentFilter storage = new IntentFilter();
		storage.addAction(Intent.ACTION_MEDIA_EJECT);
		storage.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount and eject broadcasts carry a file: data URI, and a filter with no data
		// scheme would match none of them.
		storage.addDataScheme("file");
		registerReceiver(mountReceiver, storage, Context.RECEIVER_EXPORTED);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonIntentReceiver.class));

		reloadQueue();
		// Arms the idle stop; a bind or a start command cancels it.
		delayedStopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(commandReceiver);
		unregisterReceiver(mountReceiver);
		// Clears pending messages so none reach the service after it is torn down.
		delayedStopHandler.removeCallbacksAndMessages(null);
		playerHandler.removeCallbacksAndMessages(null);
		audioManager.abandonAudioFocus(focusListener);
		player.release();
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceStartId = startId;
		// The idle stop is cancelled while the command runs and armed again afterwards, so each
		// command restarts the one-minute wait.
		delayedStopHandler.removeCallbacksAndMessages(null);
		// An intent with neither an action nor a "command" extra only starts the service.
		if (intent != null && (intent.getAction() != null || intent.hasExtra("command"))) {
			commandReceiver.onReceive(this, intent);
		}
		delayedStopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		// Asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		delayedStopHandler.removeCallbacksAndMessages(null);
		serviceInUse = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		delayedStopHandler.removeCallbacksAndMessages(null);
		serviceInUse = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		serviceInUse = false;
		saveState(this);
		if (!isPlaying() && !pausedByFocusLoss) {
			delayedStopHandler.removeCallbacksAndMessages(null);
			delayedStopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		}
		// Returning true makes the system call onRebind for later binds.
		return true;
	}

	/**
	 * Broadcasts a change (com.dravador.music.metachanged, playstatechanged, queuechanged) with
	 * the current track, saves the state and redraws the widget.
	 */
	static void notifyChange(MediaPlaybackService service, String what) {
		final Intent intent = new Intent(what);
		intent.putExtra("id", service.getAudioId());
		intent.putExtra("artist", service.getArtistName());
		intent.putExtra("album", service.getAlbumName());
		intent.putExtra("track", service.getTrackName());
		intent.putExtra("playing", service.isPlaying());
		service.sendBroadcast(intent);
		// Each call saves state, so two notifyChange calls in a row write the preferences twice.
		saveState(service);
		service.widgetProvider.performUpdate(service, null);
	}

	/**
	 * Keeps the queue, its position, the playing position and the modes, for reloadQueue; nothing
	 * while the storage is unmounted, so what was kept at the eject stays.
	 */
	static void saveState(MediaPlaybackService service) {
		if (!service.storageMounted) {
			return;
		}
		final StringBuilder ids = new StringBuilder();
		for (long id : service.queue) {
			// For the queue {12, 7, 30} this builds "12,7,30"; an empty queue saves "", which
			// reloadQueue reads as nothing to restore.
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		AppSettings.edit(service).putString("queue", ids.toString())
				.putInt("curpos", service.queuePosition)
				.putLong("seekpos", service.player.isPrepared() ? service.player.getPosition() : 0)
				.putInt("repeatmode", service.repeatMode)
				.putInt("shufflemode", service.shuffleMode)
				.putInt("cardid", service.storageId)
				.apply();
	}

	/**
	 * Lets the service stop itself after a while unless it is playing or in use.
	 */
	static void goIdle(MediaPlaybackService service) {
		service.delayedStopHandler.removeCallbacksAndMessages(null);
		service.delayedStopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		// Also takes down the foreground notification; true removes it.
		service.stopForeground(true);
	}

	/**
	 * The sleep command: extra "delay" (ms; 0 or less cancels the timer), "fade" (fade out, or
	 * pause at once), "stop_after_current" (let the playing track end first) and
	 * "exit_after_stop" (close the app once stopped).
	 */
	static void handleSleep(final MediaPlaybackService service, Intent intent) {
		final Handler handler = service.playerHandler;
		// Cancels every earlier sleep timer first, so each sleep command replaces the last one.
		handler.removeMessages(7);
		handler.removeMessages(8);
		handler.removeCallbacksAndMessages(service.sleepToken);
		service.stopAfterCurrent = false;
		final long delay = intent.getLongExtra("delay", 0);
		// Exit-after-stop is kept only with a timer set; a cancelling command clears it.
		service.exitAfterStop = delay > 0 && intent.getBooleanExtra("exit_after_stop", false);
		if (delay <= 0) {
			return;
		}
		if (intent.getBooleanExtra("stop_after_current", false)) {
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					service.stopAfterCurrent = true;
				}
			}, service.sleepToken, android.os.SystemClock.uptimeMillis() + delay);
		} else {
			// "fade" defaults to true, so a command without it fades out.
			handler.sendEmptyMessageDelayed(intent.getBooleanExtra("fade", true) ? 7 : 8, delay);
		}
	}

	/**
	 * Restores what saveState kept, when it was kept on the same storage, without playing.
	 */
	void reloadQueue() {
		final SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		repeatMode = prefs.getInt("repeatmode", 0);
		shuffleMode = prefs.getInt("shufflemode", 0);
		final String saved = prefs.getString("queue", "");
		// The modes are restored in any case, the queue only when it was saved with the current
		// storage id; a missing card id counts as a match.
		if (prefs.getInt("cardid", storageId) != storageId || saved.length() == 0) {
			return;
		}
		final String[] parts = saved.split(",");
		final long[] list = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			list[i] = Long.parseLong(parts[i]);
		}
		final long seekPosition = prefs.getLong("seekpos", 0);
		queue = list;
		// Clamped into the queue: a saved position 9 with 5 ids gives 4, and -3 gives 0.
		queuePosition = Math.max(0, Math.min(prefs.getInt("curpos", 0), list.length - 1));
		openCurrent();
		// Seeks only inside the loaded track's length; otherwise no seek is made.
		if (player.isPrepared() && seekPosition > 0 && seekPosition < player.getDuration()) {
			player.seekTo(seekPosition);
		}
	}

	/**
	 * Loads the track at the queue position again, after the media server died.
	 */
	void reopenCurrent() {
		openCurrent();
	}

	/**
	 * Lets go of the files on storage that is going away.
	 */
	void closeStorageFiles() {
		playbackRequested = false;
		player.reset();
		notifyChange(this, "com.dravador.music.queuechanged");
		notifyChange(this, "com.dravador.music.metachanged");
	}

	private void openCurrent() {
		// Cleared first, so an id missing from the media store leaves no metadata from the
		// previous track.
		audioId = albumId = artistId = -1;
		path = trackName = albumName = artistName = null;
		if (queuePosition < 0 || queuePosition >= queue.length) {
			player.reset();
			return;
		}
		final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_COLUMNS,
				MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(queue[queuePosition]) }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				audioId = cursor.getLong(0);
				path = cursor.getString(1);
				trackName = cursor.getString(2);
				artistName = cursor.getString(3);
				albumName = cursor.getString(4);
				albumId = cursor.getLong(5);
				artistId = cursor.getLong(6);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The id was not found in the media store: the player is reset and nothing is loaded.
		if (path == null) {
			player.reset();
		} else {
			serviceBusy = true;
			// serviceBusy is true only while the load runs.
			player.load(path);
			serviceBusy = false;
		}
		// Sent even when the lookup failed, so listeners see the cleared track.
		notifyChange(this, "com.dravador.music.metachanged");
	}

	private long findAudioId(String filePath) {
		final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + "=?",
				new String[] { filePath }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void openFile(String filePath) {
		final long id = findAudioId(filePath.startsWith("file://") ? filePath.substring(7) : filePath);
		if (id >= 0) {
			open(new long[] { id }, 0);
			return;
		}
		// A file unknown to the media store plays outside any queue: the queue is emptied, the ids
		// are -1 and the name comes from the file name.
		queue = new long[0];
		queuePosition = -1;
		audioId = albumId = artistId = -1;
		albumName = artistName = null;
		path = filePath;
		trackName = new File(filePath).getName();
		player.load(filePath);
		notifyChange(this, "com.dravador.music.queuechanged");
		notifyChange(this, "com.dravador.music.metachanged");
	}

	public void open(long[] list, int position) {
		// A copy, so later changes to the caller's array do not reach the queue.
		queue = list.clone();
		// An out-of-range position picks a random track in shuffle mode, otherwise the first; -1
		// with 10 tracks in shuffle gives one of 0 to 9.
		queuePosition = position >= 0 && position < list.length ? position
				: (shuffleMode == 1 && list.length > 0 ? random.nextInt(list.length) : 0);
		openCurrent();
		notifyChange(this, "com.dravador.music.queuechanged");
	}

	public void play() {
		// A queue whose track is not loaded, as after a reset, is loaded first; with nothing
		// loadable play does nothing.
		if (!player.isPrepared() && queue.length > 0) {
			openCurrent();
		}
		if (!player.isPrepared()) {
			return;
		}
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		player.start();
		delayedStopHandler.removeCallbacksAndMessages(null);
		// Only a change from not wanted to wanted sends the fade-up and the broadcast, so repeated
		// calls while playing send neither again.
		if (!playbackRequested) {
			playbackRequested = true;
			// Starting from a pause: a fade or a focus gain left the volume down, so fade it up.
			playerHandler.removeMessages(5);
			playerHandler.sendEmptyMessage(6);
			notifyChange(this, "com.dravador.music.playstatechanged");
		}
	}

	public void pause() {
		if (playbackRequested) {
			player.pause();
			playbackRequested = false;
			notifyChange(this, "com.dravador.music.playstatechanged");
		}
	}

	public void stop() {
		pause();
		goIdle(this);
		seek(0);
	}

	public boolean isPlaying() {
		// Reports the wanted state, not whether the player is producing sound.
		return playbackRequested;
	}

	public long seek(long position) {
		if (!player.isPrepared()) {
			return -1;
		}
		// Clamped into 0 to the track length: 90000 into a 60000 ms track seeks to 60000.
		return player.seekTo(Math.max(0, Math.min(position, player.getDuration())));
	}

	/**
	 * Goes to the next track: a random other one in shuffle mode, else the following one. Past the
	 * end it wraps in repeat-all mode or when forced (a user's skip); otherwise playback stops.
	 */
	public void next(boolean force) {
		if (queue.length == 0) {
			return;
		}
		if (shuffleMode == 1 && queue.length > 1) {
			// Draws from n-1 values and steps over the current position, so the same track never
			// comes twice in a row: with 5 tracks at position 2, a draw of 2 becomes 3 and a draw
			// of 1 stays 1.
			final int other = random.nextInt(queue.length - 1);
			queuePosition = other >= queuePosition ? other + 1 : other;
		} else if (queuePosition >= queue.length - 1) {
			if (repeatMode != 2 && !force) {
				pause();
				seek(0);
				goIdle(this);
				return;
			}
			queuePosition = 0;
		} else {
			queuePosition++;
		}
		openCurrent();
		play();
	}

	public void prev() {
		if (queue.length == 0) {
			return;
		}
		// Wraps from the first track to the last whatever the repeat mode.
		queuePosition = queuePosition > 0 ? queuePosition - 1 : queue.length - 1;
		openCurrent();
		play();
	}

	public void toggleRepeat() {
		// Cycles 0, 1, 2, 0.
		setRepeatMode((repeatMode + 1) % 3);
	}

	public void setRepeatMode(int mode) {
		repeatMode = mode;
		saveState(this);
	}

	public void setShuffleMode(int mode) {
		shuffleMode = mode;
		saveState(this);
	}

	public int getQueuePosition() { return queuePosition; }

	/**
	 * An index outside the queue is ignored.
	 */
	public void setQueuePosition(int index) {
		if (index >= 0 && index < queue.length) {
			queuePosition = index;
			openCurrent();
			play();
		}
	}

	public long[] getQueue() { return queue.clone(); }

	public int getQueueSize() { return queue.length; }

	public int getTrackIndex(long id) {
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public void moveQueueItem(int from, int to) {
		if (from < 0 || to < 0 || from >= queue.length || to >= queue.length || from == to) {
			return;
		}
		final long moved = queue[from];
		final int step = from < to ? 1 : -1;
		// Shifts the tracks between from and to one step toward from, then drops the moved one at
		// to: [a, b, c, d] moving 0 to 2 gives [b, c, a, d].
		for (int i = from; i != to; i += step) {
			queue[i] = queue[i + step];
		}
		queue[to] = moved;
		// The position follows the playing track: in that example position 1 (b) becomes 0, where
		// b now is.
		if (queuePosition == from) {
			queuePosition = to;
		} else if (from < queuePosition && to >= queuePosition) {
			queuePosition--;
		} else if (from > queuePosition && to <= queuePosition) {
			queuePosition++;
		}
		notifyChange(this, "com.dravador.music.queuechanged");
	}

	/**
	 * Removes the tracks from first to last, both included. When the playing one goes, the track
	 * now at its place (or the first) is loaded, and plays if playback was on.
	 * @return how many were removed
	 */
	public int removeTracks(int first, int last) {
		first = Math.max(first, 0);
		last = Math.min(last, queue.length - 1);
		if (first > last) {
			return 0;
		}
		final int count = last - first + 1;
		final long[] rest = new long[queue.length - count];
		// Copies what lies before first and after last: removing 1 to 2 from [a, b, c, d, e]
		// leaves [a, d, e], and a position of 4 becomes 2.
		System.arraycopy(queue, 0, rest, 0, first);
		System.arraycopy(queue, last + 1, rest, first, queue.length - last - 1);
		queue = rest;
		if (queuePosition > last) {
			queuePosition -= count;
		} else if (queuePosition >= first) {
			final boolean wasPlaying = isPlaying();
			// The track now at first takes the removed one's place, or the first track when the
			// cut reached the end, or -1 when the queue is empty: removing 1 to 2 from [a, b, c]
			// while at c gives position 0.
			queuePosition = first < queue.length ? first : (queue.length > 0 ? 0 : -1);
			// Cleared so that play treats the reload as a fresh start and sends the play-state
			// broadcast and fade-up again.
			playbackRequested = false;
			openCurrent();
			if (wasPlaying) {
				play();
			}
		}
		notifyChange(this, "com.dravador.music.queuechanged");
		return count;
	}

	public void removeFromQueue(int index) {
		removeTracks(index, index);
	}

	/**
	 * Adds tracks: action 1 plays them now, 2 puts them after the current track, 3 at the end.
	 */
	public void enqueue(long[] list, int action) {
		// Adds at the end for action 3 or when no track is loaded, otherwise right after the
		// current track; action 1 also inserts there.
		final int at = action == 3 || queuePosition < 0 ? queue.length : queuePosition + 1;
		final long[] joined = new long[queue.length + list.length];
		System.arraycopy(queue, 0, joined, 0, at);
		System.arraycopy(list, 0, joined, at, list.length);
		System.arraycopy(queue, at, joined, at + list.length, queue.length - at);
		queue = joined;
		notifyChange(this, "com.dravador.music.queuechanged");
		if (action == 1) {
			// Action 1 jumps to the first added track.
			queuePosition = at;
			openCurrent();
			play();
		} else if (queuePosition < 0 && queue.length > 0) {
			// With nothing loaded before, the first track is loaded but not played.
			queuePosition = 0;
			openCurrent();
		}
	}

	/**
	 * -1 when no track is loaded.
	 */
	public long getPosition() { return player.isPrepared() ? player.getPosition() : -1; }

	public long getDuration() { return player.isPrepared() ? player.getDuration() : -1; }

	public String getPath() { return path; }

	public long getAudioId() { return audioId; }

	public String getTrackName() { return trackName; }

	public String getAlbumName() { return albumName; }

	public long getAlbumId() { return albumId; }

	public String getArtistName() { return artistName; }

	public long getArtistId() { return artistId; }

	public int getRepeatMode() { return repeatMode; }

	public int getShuffleMode() { return shuffleMode; }

	/** 0 nothing loaded, 1 playing, 2 paused. */
	public int getPlayerState() {
		return !player.isPrepared() ? 0 : (isPlaying() ? 1 : 2);
	}

	public int getSessionId() { return player.getAudioSessionId(); }

	/** The binder handed to clients: each call runs on the service. */
	static final class Stub extends MediaPlaybackServiceStub {
		private final MediaPlaybackService service;

		Stub(MediaPlaybackService service) { this.service = service; }

		@Override public int getQueuePosition() { return service.getQueuePosition(); }
		@Override public long seek(long position) { return service.seek(position); }
		@Override public void setQueuePosition(int index) { service.setQueuePosition(index); }
		@Override public void moveQueueItem(int from, int to) { service.moveQueueItem(from, to); }
		@Override public void openFile(String path) { service.openFile(path); }
		@Override public void open(long[] list, int position) { service.open(list, position); }
		@Override public int removeTracks(int first, int last) { return service.removeTracks(first, last); }
		@Override public int getTrackIndex(long id) { return service.getTrackIndex(id); }
		@Override public void setRepeatMode(int mode) { service.setRepeatMode(mode); }
		@Override public void enqueue(long[] list, int action) { service.enqueue(list, action); }
		@Override public boolean isPlaying() { return service.isPlaying(); }
		@Override public void play() { service.play(); }
		@Override public void removeFromQueue(int index) { service.removeFromQueue(index); }
		@Override public void pause() { service.pause(); }
		@Override public void setShuffleMode(int mode) { service.setShuffleMode(mode); }
		/**
		 * Skipping forward forces a wrap past the last track.
		 */
		@Override public void skipForward() { service.next(true); }
		@Override public void skipBackward() { service.prev(); }
		@Override public void stop() { service.stop(); }
		@Override public void toggleRepeat() { service.toggleRepeat(); }
		@Override public long getPosition() { return service.getPosition(); }
		@Override public long getDuration() { return service.getDuration(); }
		@Override public String getTrackName() { return service.getTrackName(); }
		@Override public String getAlbumName() { return service.getAlbumName(); }
		@Override public long getAlbumId() { return service.getAlbumId(); }
		@Override public String getArtistName() { return service.getArtistName(); }
		@Override public long getArtistId() { return service.getArtistId(); }
		@Override public long[] getQueue() { return service.getQueue(); }
		@Override public String getPath() { return service.getPath(); }
		@Override public long getAudioId() { return service.getAudioId(); }
		@Override public int getRepeatMode() { return service.getRepeatMode(); }
		@Override public int getShuffleMode() { return service.getShuffleMode(); }
		@Override public int getQueueSize() { return service.getQueueSize(); }
		@Override public int getPlayerState() { return service.getPlayerState(); }
		@Override public int getSessionId() { return service.getSessionId(); }
	}
}
