/*
 * Carries a local lyrics checker's outcome to the hunter's handler thread, where it passes that
 * flag to notifyResults.
 */
package com.dravador.music;

final class CheckResultPoster
  implements Runnable
{
  private final boolean hasResult;
  final LocalLyricsChecker checker;

  CheckResultPoster(LocalLyricsChecker checker, boolean hasResult)
  {
	  this.checker = checker;
    this.hasResult = hasResult;
  }

  public final void run() {
    checker.hunter.notifyResults(this.hasResult);
  }
}
