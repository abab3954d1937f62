package com.dravador.music;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class LyricsFetchThread extends Thread
{
  String title;
  String artist;
  final LyricsHunter hunter;

  public LyricsFetchThread(LyricsHunter hunter, String title, String artist)
  {
  	  this.hunter = hunter;
      this.title = title;
      this.artist = artist;
  }

  /**
   * Returns null when title or artist normalizes to empty or anything is thrown. Otherwise it
   * returns a possibly empty list with at most one entry per enabled format, in fetched order.
   */
  private List fetchLyrics(String title, String artist) {
    List result = null;
    try {
      String normalizedTitle = HttpUtils.normalizeTitle(title);
      String normalizedArtist = HttpUtils.normalizeTitle(artist);

      if ((TextUtils.isEmpty(normalizedTitle)) || (TextUtils.isEmpty(normalizedArtist))) return null;

      URL url = HttpUtils.buildLyricsSearchUrl("all", normalizedTitle, normalizedArtist);
      List list = HttpUtils.fetchEntries(url);
      // Read once at the start; each flag is cleared after its first match.
      boolean wantAss = (hunter.assEnabled);
      boolean wantLrc = (hunter.lrcEnabled);
      boolean wantTxt = (hunter.txtEnabled);

      result = new ArrayList();

      // keep only the first entry of each enabled format
      for (int i = 0; (list != null) && (i < list.size()); i++) {
        LrcInfo li = (LrcInfo)list.get(i);

        if ((wantAss) && (li.getFormat() == LyricFormat.ASS))
        {
          result.add(li);
          wantAss = false;
        }
        else if ((wantLrc) && (li.getFormat() == LyricFormat.LRC))
        {
          result.add(li);
          wantLrc = false;
        }
        else if ((wantTxt) && (li.getFormat() == LyricFormat.TXT))
        {
          result.add(li);
          wantTxt = false;
        }
      }
    }
    catch (Throwable t)
    {
      result = null;
    }
    return result;
  }

  /**
   * Results are posted even when this fetch has been replaced; only the finish step checks
   * isCurrentFetch.
   */
  public final void run() {
    List list = fetchLyrics(this.title, this.artist);

    // Both tasks go to the same handler, so results are added before FinishSearchTask creates the
    // checker that copies them.
    // The UI thread may clear hunter.handler at any time, so each check and post read it once.
    android.os.Handler handler = hunter.handler;
    if ((list != null) && (list.size() != 0) && (handler != null)) {
      handler.post(new AddResultsTask(this, list));
    }

    boolean hasResult = ((list != null) && (list.size() > 0));

    handler = hunter.handler;
    if ((hunter.isCurrentFetch(this)) && (handler != null))
      handler.post(new FinishSearchTask(this, hasResult));
  }
}
