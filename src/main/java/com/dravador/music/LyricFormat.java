/*
 * Maps lyric formats to lowercase file extensions and back. of compares the upper-cased extension
 * with the constant names, so "Song.Lrc" gives LRC and "song.mp3" gives null.
 */
package com.dravador.music;

import com.dravador.common.FileUtils;

/**
 * The lyric file formats, each kept beside the audio file under its extension.
 */
public enum LyricFormat {
	ASS, LRC, TXT;

	/** The file extension, lowercase without the dot. */
	String extension() {
		return name().toLowerCase();
	}

	/** The format of a file name's extension, or null for another one. */
	static LyricFormat of(String fileName) {
		final String ext = FileUtils.getExtension(fileName).toUpperCase();
		for (LyricFormat format : values()) {
			if (format.name().equals(ext)) {
				return format;
			}
		}
		return null;
	}
}
