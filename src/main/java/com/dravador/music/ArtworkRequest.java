/*
 * Immutable request that carries a song id, its album id and the song's file path as one message
 * object.
 */
package com.dravador.music;

/**
 * Asks AlbumArtHandler (message 33) for a song's artwork: its embedded art, or its album's.
 */
final class ArtworkRequest {
	final long songId;
	final long albumId;
	final String path;

	ArtworkRequest(long songId, long albumId, String path) {
		this.songId = songId;
		this.albumId = albumId;
		this.path = path;
	}
}
