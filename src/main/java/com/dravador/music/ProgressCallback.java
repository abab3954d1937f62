/*
 * Callback interface for playback progress, with one method and no state.
 */
package com.dravador.music;

/**
 * Told the playing position (ms) and the progress in thousandths of the duration.
 */
interface ProgressCallback {
	void onProgressChanged(long position, int progress);
}
