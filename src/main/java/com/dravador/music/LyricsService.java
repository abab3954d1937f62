/*
 * Unbound service that turns each start request into a download-manager request saved at the given
 * path. It records the download id and a waiting flag on fields that the completion receiver can
 * read through this service. The receiver stays registered for the service's whole life, from
 * onCreate to onDestroy.
 */
package com.dravador.music;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.dravador.common.FileUtils;

import java.io.File;
import java.net.URL;

/**
 * Downloads a lyric file of the lyrics server (extras "folder" and "file") to a local path
 * (extra "path") through the system's download manager.
 */
public class LyricsService extends Service {
	/** A download is under way. */
	boolean waitingDownload;
	/** The download manager's id of that download. */
	long downloadId;
	private final DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a null URL from buildDownloadUrl leaves the fields untouched and starts
		// no download.
		final URL url = intent == null ? null
				: HttpUtils.buildDownloadUrl(intent.getStringExtra("folder"), intent.getStringExtra("file"));
		if (url != null) {
			final File target = new File(intent.getStringExtra("path"));
			// The parent folder is created first so the download manager has a place to write the
			// file.
			FileUtils.ensureParentDir(target);
			final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.toString()));
			request.setDestinationUri(Uri.fromFile(target));
			// A later start replaces this id, so only the latest download is tracked.
			downloadId = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			waitingDownload = true;
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
