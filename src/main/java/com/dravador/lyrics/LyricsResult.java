/*
 * Mutable holder with public fields and no logic; any field may stay null, since nothing sets
 * defaults or validates them.
 */
package com.dravador.lyrics;

/**
 * Tag and lyrics information found for an audio file by LyricsSearcher.
 */
public final class LyricsResult {
	public String fileKey;
	public String audioPath;
	public String title;
	public String album;
	public String artist;
	public String trackNum;
	public String imageUrl;
	public String genre;
	public String saleDate;
	/** Plain lyrics text. */
	public String lyrics;
	/** Synced lyrics as LRC lines. */
	public String syncLyrics;
}
