/*
 * Describes one candidate lyric file, built either from a server listing line through parse or for
 * a local file next to an audio track through create. Its format comes from the file extension.
 * Only create sets a local path, so isAvailable is false for parsed entries. Time, index and
 * selection are plain settable state, and time stays -1 until it is set.
 */
package com.dravador.music;

import com.dravador.common.FileUtils;

import java.io.File;

/**
 * A lyric file: one entry of the lyrics server (a folder and a file name there, ranked by how
 * well it matches) or the local file of a format beside an audio file. The time is the audio id
 * of the track the lyrics were found for.
 */
public final class LrcInfo {
	private String folder = "";
	private String fileName = "";
	private String path;
	private String text;
	private LyricFormat format;
	private long time = -1;
	private int index;
	private boolean selected;

	/**
	 * Reads one line of a server listing: the file's path on the server, folder and file name
	 * split at the last '/'.
	 */
	static LrcInfo parse(String line) {
		final LrcInfo info = new LrcInfo();
		final String entry = line.trim();
		// For example, "lyrics/a/song.lrc" gives folder "lyrics/a" and name "song.lrc". With no
		// slash, lastIndexOf gives -1, the folder is empty and the whole entry becomes the name.
		final int slash = entry.lastIndexOf('/');
		info.folder = slash < 0 ? "" : entry.substring(0, slash);
		info.fileName = entry.substring(slash + 1);
		// Null when the extension matches none of the formats.
		info.format = LyricFormat.of(info.fileName);
		return info;
	}

	/**
	 * The file of the format beside the audio file: "/music/a.mp3" gives "/music/a.lrc" for LRC.
	 */
	static LrcInfo create(LyricFormat format, String audioPath) {
		final LrcInfo info = new LrcInfo();
		info.format = format;
		info.path = FileUtils.getParentPath(audioPath) + "/" + FileUtils.getBaseName(FileUtils.getFileName(audioPath))
				+ "." + format.extension();
		info.fileName = FileUtils.getFileName(info.path);
		return info;
	}

	/** True when the local file is there. */
	boolean isAvailable() {
		return path != null && new File(path).exists();
	}

	String getFolder() { return folder; }
	String getFileName() { return fileName; }
	String getPath() { return path; }
	/** Lyrics text carried with the entry, or null to read the file. */
	String getText() { return text; }
	LyricFormat getFormat() { return format; }
	long getTime() { return time; }
	void setTime(long time) { this.time = time; }
	int getIndex() { return index; }
	void setIndex(int index) { this.index = index; }
	boolean isSelected() { return selected; }
	void setSelected(boolean selected) { this.selected = selected; }
}
