/*
 * Parses LRC time tags into two parallel lists kept sorted by time. On each position update it
 * finds the last line whose time has passed and shows up to three lines on either side, with that
 * line in yellow. currentLine remembers the drawn line, so repeated updates within one line skip
 * the redraw.
 */
package com.dravador.music;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dravador.common.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synced lyrics from an LRC file: the line whose time has come is highlighted between the lines
 * before and after it.
 */
public class LrcLyricsView extends TextView {
	/**
	 * Matches [mm:ss] or [mm:ss.xx]; for example, [01:02.5] becomes 1*60000 + round(2.5*1000) =
	 * 62500 ms.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
	private static final int CONTEXT_LINES = 3;
	private final List<Long> times = new ArrayList<Long>();
	private final List<String> lines = new ArrayList<String>();
	/**
	 * -2 cannot equal any result of lineAt, which is always at least -1, so the first setPosition
	 * always draws.
	 */
	private int currentLine = -2;

	public LrcLyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Reads the timed lines of the file, in time order; lines without a time tag are skipped.
	 */
	public void loadFile(String path) {
		times.clear();
		lines.clear();
		currentLine = -2;
		for (String line : FileUtils.readLines(path)) {
			final Matcher matcher = TIME_TAG.matcher(line);
			int end = 0;
			final List<Long> lineTimes = new ArrayList<Long>();
			// Only tags that follow one another from the line start count. "[00:12][01:02]Hi"
			// gives 12000 and 62000, both with text "Hi", while a line with no tag or a metadata
			// tag adds nothing.
			while (matcher.find() && matcher.start() == end) {
				lineTimes.add(Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
				end = matcher.end();
			}
			for (Long time : lineTimes) {
				int at = times.size();
				// Walks back only past later times, so equal times keep file order and both lists
				// stay aligned.
				while (at > 0 && times.get(at - 1) > time) {
					at--;
				}
				times.add(at, time);
				lines.add(at, line.substring(end).trim());
			}
		}
		setPosition(0);
	}

	public boolean isLoaded() {
		return !lines.isEmpty();
	}

	/**
	 * The index of the line shown at the position (ms), or -1 before the first.
	 */
	int lineAt(long position) {
		int line = -1;
		while (line + 1 < times.size() && times.get(line + 1) <= position) {
			line++;
		}
		return line;
	}

	/**
	 * Shows the lines around the one whose time has come.
	 */
	public void setPosition(long position) {
		final int line = lineAt(position);
		if (line == currentLine) {
			return;
		}
		currentLine = line;
		final SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = Math.max(0, line - CONTEXT_LINES); i < Math.min(lines.size(), line + CONTEXT_LINES + 1); i++) {
			final int start = text.length();
			text.append(lines.get(i)).append('\n');
			if (i == line) {
				text.setSpan(new ForegroundColorSpan(Color.YELLOW), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(text);
	}
}
