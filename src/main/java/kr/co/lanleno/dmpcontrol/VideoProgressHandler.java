/*
 * Polls video playback every 500 ms through message 101, and shows or hides the activity's ad icon
 * at the times the icon sets. Each tick records the furthest playback position seen, in
 * milliseconds, and schedules the next tick while the video view is still reachable. The icon then
 * changes visibility according to its begin and dpTime values, in seconds.
 */
package kr.co.lanleno.dmpcontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

final class VideoProgressHandler extends Handler {
    final LGUDMPActivity activity;

    VideoProgressHandler(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 101) {
            this.activity.handler.removeMessages(101);
            VideoView videoView = (VideoView) this.activity.videoRef.get();
            // Once the video view has been released, no new tick is scheduled, and polling stops
            // after this pass.
            if (videoView != null) {
                int currentPosition = videoView.getCurrentPosition();
                // Math.max keeps the value from moving back after a backward seek, so it holds the
                // furthest position reached, in milliseconds.
                this.activity.playedSeconds = Math.max(this.activity.playedSeconds, currentPosition);
                sendEmptyMessageDelayed(101, 500);
            }
            if (this.activity.imageRef != null && this.activity.ad.getIcon() != null && this.activity.playedSeconds > 0 && this.activity.durationSeconds > 0) {
                View imageView = (View) this.activity.imageRef.get();
                // Integer division gives whole seconds, so 12750 ms gives 12.
                int elapsed = this.activity.playedSeconds / 1000;
                int showDelay = this.activity.ad.getIcon().begin;
                int displayDuration = this.activity.ad.getIcon().dpTime;
                // a negative delay is counted back from the end of the video
                if (imageView.getVisibility() == View.GONE && this.activity.ad.getIcon().visible) {
                    if (showDelay >= 0) {
                        if (elapsed >= showDelay) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.startAnimation(LGUDMPActivity.createSlideAnimation());
                        }
                    } else if (elapsed >= showDelay + this.activity.durationSeconds) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.startAnimation(LGUDMPActivity.createSlideAnimation());
                    }
                } else if (this.activity.ad.getIcon().visible && imageView.getVisibility() == View.VISIBLE) {
                    if (showDelay >= 0) {
                        // The icon stays for dpTime seconds, so begin 10 with dpTime 5 hides it at
                        // second 15.
                        if (elapsed >= showDelay + displayDuration) {
                            // Clearing visible stops the icon from being shown again on later
                            // ticks, because the show branch requires it.
                            this.activity.ad.getIcon().visible = false;
                            imageView.setAnimation(null);
                            imageView.setVisibility(View.GONE);
                        }
                    } else if (elapsed >= (showDelay + this.activity.durationSeconds) + displayDuration) {
                        this.activity.ad.getIcon().visible = false;
                        imageView.setAnimation(null);
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
