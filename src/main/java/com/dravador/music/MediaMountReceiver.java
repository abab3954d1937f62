/*
 * On each broadcast it receives, it refreshes the activity's spinner state and sends message 0 to
 * its refresh handler; for ACTION_MEDIA_UNMOUNTED it also calls onMediaUnmounted.
 */
package com.dravador.music;

import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends android.content.BroadcastReceiver {
	  final AlbumBrowserActivity activity;

	  MediaMountReceiver(AlbumBrowserActivity activity)
	  {
	    this.activity = activity;
	  }

	  public void onReceive(Context context, Intent intent)
	  {
	    AppSettings.setSpinnerState(activity);
	    activity.refreshHandler.sendEmptyMessage(0);

	    if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
	      AppSettings.onMediaUnmounted();
	  }
}
