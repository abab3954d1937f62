/*
 * Runs 20 seconds after a search starts and reports no result to the hunter.
 */
package com.dravador.music;

final class SearchTimeoutTask
  implements Runnable
{
	final LyricsHunter hunter;

	SearchTimeoutTask(LyricsHunter hunter) {
		this.hunter = hunter;
	}

  public final void run() {
    hunter.notifyResults(false);
  }
}
