/*
 * Dialog preference whose dialog is a bare SeekBar, built fresh each time the dialog opens. The
 * value is stored as a persisted int and read with the XML default as fallback. After each
 * accepted change the summary shows the value as text.
 */
package com.dravador.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * An int setting picked on a slider from 0 to android:max, android:defaultValue until set.
 */
public class SeekBarPreference extends DialogPreference {
	private final int max;
	private int defaultValue;
	private SeekBar slider;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read straight from the android-namespace attribute; 100 when the XML gives no max.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray values, int index) {
		// Kept in a field because getValue and applyDefaults fall back on it; 0 when the default
		// is not an int.
		defaultValue = values.getInt(index, 0);
		return defaultValue;
	}

	@Override
	protected View onCreateDialogView() {
		slider = new SeekBar(getContext());
		slider.setMax(max);
		slider.setProgress(getValue());
		return slider;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(slider.getProgress())) {
			persistInt(slider.getProgress());
			setSummary(toString());
		}
	}

	int getValue() {
		return getPersistedInt(defaultValue);
	}

	/**
	 * Stores the default value while none is stored, so that other screens read it.
	 */
	void applyDefaults() {
		if (!getSharedPreferences().contains(getKey())) {
			persistInt(defaultValue);
		}
	}

	/** The value, as the summary shows it. */
	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
