/*
 * Appends a fetch thread's filtered lyrics entries to its hunter's shared results list once it is
 * posted to the hunter's handler.
 */
package com.dravador.music;

import java.util.List;

final class AddResultsTask
  implements Runnable
{
  private final List lyricsList;
  final LyricsFetchThread fetcher;

  AddResultsTask(LyricsFetchThread fetcher, List lyricsList)
  {
   this.fetcher = fetcher;
    this.lyricsList = lyricsList;
  }

  public final void run() {
    fetcher.hunter.results.addAll(lyricsList);
  }
}
