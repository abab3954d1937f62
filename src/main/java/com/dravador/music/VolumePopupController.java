/*
 * Shows a slider for the music stream volume in a popup centred over the activity, and writes each
 * user move straight to the audio manager. bind() must come first: show() does nothing until an
 * activity is bound, and the audio manager is only set there. Every show() builds a fresh slider
 * and window from the current volume.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * A popup slider for the music volume, over the now-playing screen.
 */
final class VolumePopupController implements SeekBar.OnSeekBarChangeListener {
	private Activity activity;
	private AudioManager audioManager;
	private PopupWindow window;

	void bind(Activity activity, IMediaPlaybackService service) {
		this.activity = activity;
		this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	boolean isShowing() {
		return window != null && window.isShowing();
	}

	void show() {
		if (activity == null) {
			return;
		}
		final SeekBar slider = new SeekBar(activity);
		// The range runs from 0 to the stream's maximum and starts at the current level, so one
		// slider step is one volume index.
		slider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		slider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		slider.setOnSeekBarChangeListener(this);
		window = new PopupWindow(slider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	void hide() {
		if (window != null) {
			window.dismiss();
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user moves are written back, so the setProgress in show() never sets the
			// volume. Flag 0 asks for no system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
