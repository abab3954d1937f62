/*
 * Shows plain lyrics that the user scrolls, loaded from a string or read from a file by path.
 */
package com.dravador.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dravador.common.FileUtils;
import com.dravador.common.ScrollableTextView;

/**
 * Plain text lyrics that the user scrolls.
 */
public class TextLyricsView extends ScrollableTextView {
	public TextLyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadText(String text) {
		setText(text);
		// Back to the top, so new lyrics start at their first line instead of the old scroll
		// offset.
		scrollTo(0, 0);
	}

	public void loadFile(String path) {
		loadText(FileUtils.readText(path));
	}

	public boolean isLoaded() {
		return !TextUtils.isEmpty(getText());
	}
}
