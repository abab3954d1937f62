/*
 * Background thread that downloads each found lyrics entry to a file beside the audio track. Each
 * file takes the track's base name and the entry's own extension in lowercase, so track
 * /music/song.mp3 and entry x.LRC give /music/song.lrc. It then posts whether at least one
 * download succeeded back through the hunter's handler.
 */
package com.dravador.music;

import android.text.TextUtils;

import com.dravador.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

final class LocalLyricsChecker extends Thread
{
  private String directory;
  private String fileName;
  private List localResults;
  final LyricsHunter hunter;

  public LocalLyricsChecker(LyricsHunter hunter, String filePath)
  {
	  this.hunter = hunter;
	  
    // The results are copied when the checker is built on the handler's thread, so later changes
    // to the shared list don't reach this run.
    this.localResults = new ArrayList(this.hunter.results);

    this.directory = FileUtils.getParentPath(filePath);

    this.fileName = FileUtils.getBaseName(FileUtils.getFileName(filePath));
  }

  private void postResult(boolean result)
  {
    // With no handler, which is the state after a cancel, the outcome is dropped.
    if (this.hunter.handler != null)
      this.hunter.handler.post(new CheckResultPoster(this, result));
  }

  public final void run()
  {
    if ((this.localResults.size() <= 0) || (TextUtils.isEmpty(this.directory)) || (TextUtils.isEmpty(this.fileName)))
    {
      postResult(false);
      return;
    }
    String basePath = this.directory + "/" + this.fileName;

    int saved = 0;

    for (LrcInfo info : (List<LrcInfo>) localResults) {
      if (HttpUtils.downloadLyricFile(info, basePath + '.' + FileUtils.getExtension(info.getFileName()).toLowerCase()))
      {
        saved++;
      }
    }
    postResult(saved > 0);
  }
}
