/*
 * Runs on the hunter's handler after a fetch. Without results it reports failure at once;
 * otherwise it registers and starts a LocalLyricsChecker, which interrupts any earlier checker.
 */
package com.dravador.music;

final class FinishSearchTask
  implements Runnable
{
  private final boolean hasResult;
  final LyricsFetchThread fetcher;

  FinishSearchTask(LyricsFetchThread fetcher, boolean hasResult)
  {
	  this.fetcher = fetcher;
    this.hasResult = hasResult;
  }

  public final void run() {
    if (!this.hasResult) {
      fetcher.hunter.notifyResults(false);
      return;
    }
    LocalLyricsChecker checker = new LocalLyricsChecker(fetcher.hunter, fetcher.hunter.filePath);

    fetcher.hunter.setCheckThread(checker);
    checker.start();
  }
}
