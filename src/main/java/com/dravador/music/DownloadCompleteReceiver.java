/*
 * Reacts to the system download-complete broadcast only while the owning service is waiting for a
 * download. It then queries DownloadManager for the id stored on the service and reads the status
 * of the first matching row.
 */
package com.dravador.music;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

final class DownloadCompleteReceiver extends BroadcastReceiver
{
	final LyricsService service;
	DownloadCompleteReceiver(LyricsService service) {
  	  this.service = service;
    }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
    {
      if (!service.waitingDownload) return;

      DownloadManager dm = (DownloadManager)service.getSystemService(Context.DOWNLOAD_SERVICE);

      long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);

      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(new long[] { service.downloadId });
      Cursor c = dm.query(query);
      if (c.moveToFirst()) {
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
      }
      // The cursor is closed whether or not a row was found.
      c.close();
    }
  }
}
