/*
 * Keeps the home-screen widget in step with playback. When the system calls onUpdate, the widget
 * first gets a nothing-playing view so its buttons work at once. A broadcast then asks a running
 * service to redraw it, and the service answers through performUpdate with its track, play state
 * and album art. Both paths build the same RemoteViews in buildViews, whose buttons hold
 * PendingIntents aimed at MediaPlaybackService. pushUpdate sends the views to the given widgets,
 * or to every widget of this provider.
 */
package com.dravador.music;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.dravador.xingplayer.am1.R;

/**
 * The home-screen widget: the playing track, and play/pause, previous and next buttons that send
 * the service its commands. The running service redraws it through performUpdate.
 */
public class MediaAppWidgetProvider extends AppWidgetProvider {
	private static MediaAppWidgetProvider instance;

	/**
	 * Creates one shared instance on first use. The provider keeps no instance state, so this one
	 * draws exactly as the instance the system creates for onUpdate.
	 */
	static synchronized MediaAppWidgetProvider getInstance() {
		if (instance == null) {
			instance = new MediaAppWidgetProvider();
		}
		return instance;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		pushUpdate(context, appWidgetIds, buildViews(context, null, null, false));
		// Lets a running service draw the playing track.
		final Intent update = new Intent("com.dravador.music.musicservicecommand");
		update.putExtra("command", "appwidgetupdate");
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		// Only dynamically registered receivers get this broadcast, so it starts nothing; with no
		// service running, the nothing-playing view stays.
		update.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(update);
	}

	/**
	 * Draws the service's track and play state on the given widgets, or on all when ids is null.
	 */
	void performUpdate(MediaPlaybackService service, int[] appWidgetIds) {
		final RemoteViews views = buildViews(service, service.getTrackName(), service.getArtistName(), service.isPlaying());
		// The album's art shows when the setting is on and the album has some.
		final Bitmap art = AppSettings.getBoolean(service, "widget_with_album_art", true)
				? AppSettings.getArtwork(service, service.getAlbumId()) : null;
		if (art != null) {
			views.setImageViewBitmap(R.id.albumart, art);
		}
		// A null art hides the image with GONE, so the layout closes the gap instead of showing an
		// empty frame.
		views.setViewVisibility(R.id.albumart, art != null ? View.VISIBLE : View.GONE);
		pushUpdate(service, appWidgetIds, views);
	}

	private RemoteViews buildViews(Context context, String title, String artist, boolean playing) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.album_appwidget);
		views.setTextViewText(R.id.title, title == null ? context.getString(R.string.widget_nothing_playing) : title);
		views.setTextViewText(R.id.artist, artist == null ? "" : artist);
		views.setImageViewResource(R.id.control_play, playing ? R.drawable.mp_pause_selector : R.drawable.mp_play_selector);
		// The alpha setting fills the top byte and the RGB stays black: the default 160 (0xA0)
		// gives 0xA0000000, a translucent black.
		views.setInt(R.id.widget_root, "setBackgroundColor", AppSettings.getInt(context, "widget_back_alpha", 160) << 24);
		views.setOnClickPendingIntent(R.id.control_play, command(context, "com.dravador.music.musicservicecommand.togglepause"));
		views.setOnClickPendingIntent(R.id.control_prev, command(context, "com.dravador.music.musicservicecommand.previous"));
		views.setOnClickPendingIntent(R.id.control_next, command(context, "com.dravador.music.musicservicecommand.next"));
		return views;
	}

	private static PendingIntent command(Context context, String action) {
		final Intent intent = new Intent(action).setComponent(new ComponentName(context, MediaPlaybackService.class));
		// All three intents share request code 0 but differ in action, so the system keeps three
		// separate PendingIntents. The explicit component sends each one to MediaPlaybackService,
		// and FLAG_IMMUTABLE stops senders from filling in the intent.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// A null id array means every widget of this provider, as the manager lists them.
		manager.updateAppWidget(appWidgetIds != null ? appWidgetIds
				: manager.getAppWidgetIds(new ComponentName(context, MediaAppWidgetProvider.class)), views);
	}
}
