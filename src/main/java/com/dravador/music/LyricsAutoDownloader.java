/*
 * Runs one background lyrics search for the playing track and writes missing .lrc and .txt files
 * beside it. start checks the network, the region or tag editor and the settings, cancels the
 * previous instance, reads the track from the playback service, starts the thread and shows a
 * spinner. run queues message 55 as a 20-second fallback, saves the results, posts 37 or 38 with
 * an LrcInfo for each new file, then sends 55 at once. cancel interrupts the thread, hides the
 * spinner and clears the fields the thread reads. The static field holds the latest instance.
 */
package com.dravador.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dravador.common.AppUtils;
import com.dravador.common.FileUtils;
import com.dravador.common.NetworkUtils;
import com.dravador.common.NumberUtils;
import com.dravador.lyrics.LyricsResult;
import com.dravador.lyrics.LyricsSearcher;
import com.dravador.xingplayer.am1.R;

public final class LyricsAutoDownloader extends Thread
{
  private static LyricsAutoDownloader current;
  /**
   * Audio id from the playback service, copied into the time of each posted LrcInfo.
   */
  private long position;
  private android.app.Activity activity;
  private int viewId;
  private Handler handler;
  private boolean needLrc;
  private boolean needTxt;
  private String lyricsDir;
  private String baseName;
  private String audioPath;
  private String foundTitle;
  private String foundArtist;
  private String foundAlbum;

  private LyricsAutoDownloader() {
  }

  /**
   * Synchronized with start so a new run is not set up while the old one is torn down; any
   * exception is swallowed, so current is still cleared.
   */
  public static synchronized void cancel() {
    if (current != null) {
      try {
        current.interrupt();

        View pb = current.activity.findViewById(current.viewId);
        if (pb != null) pb.setVisibility(View.GONE);

        current.activity = null;
        current.handler = null;
        current.audioPath = null;
        current.lyricsDir = null;
        current.baseName = null;
      }
      catch (Exception e) {
      }
      current = null;
    }
  }

  public static synchronized boolean start(android.app.Activity activity, Handler handler)
  {
    // Gives up when offline, when neither the region check nor a tag editor passes, or when the
    // preferred lyrics type parses to 0.
    if ((!NetworkUtils.isNetworkAvailable(MyApp.appContext)) || ((!AppUtils.isKorea()) && (!MusicActions.hasTagEditor(activity))) || (NumberUtils.toInt(AppSettings.getString(MyApp.appContext, "prefer_lyrics_type", ConfigActivity.defaultLyricsType)) == 0)) {
      return false;
    }
    boolean useAss = AppSettings.getBoolean(MyApp.appContext, "use_auto_ass_downloader", true);
    boolean useLrc = AppSettings.getBoolean(MyApp.appContext, "use_auto_lrc_downloader", true);
    boolean useTxt = AppSettings.getBoolean(MyApp.appContext, "use_auto_txt_downloader", true);

    if ((!useAss) && (!useLrc) && (!useTxt)) {
      return false;
    }
    // cancel runs only after the checks pass, so a refused start leaves an earlier run going.
    cancel();

    current = new LyricsAutoDownloader();
    try
    {
      IMediaPlaybackService mps = AppSettings.service;
      current.position = mps.getAudioId();
      current.audioPath = mps.getPath();
      current.lyricsDir = FileUtils.getParentPath(current.audioPath);
      current.baseName = FileUtils.getBaseName(FileUtils.getFileName(current.audioPath));
    } catch (Exception e) {
      return false;
    }

    String lrcPath = current.lyricsDir + "/" + current.baseName + ".lrc";
    String txtPath = current.lyricsDir + "/" + current.baseName + ".txt";

    // A format is fetched only if its setting is on and its file is not already there; with
    // song.lrc present, only the .txt can be written.
    current.needLrc = ((useLrc) && (!FileUtils.exists(lrcPath)));
    current.needTxt = ((useTxt) && (!FileUtils.exists(txtPath)));

    current.activity = activity;
    current.handler = handler;
    current.viewId = R.id.search_spinner;

    // The thread starts before the spinner is shown on the caller's thread.
    current.start();

    View pb = activity.findViewById(current.viewId);
    if (pb != null) pb.setVisibility(View.VISIBLE);

    return true;
  }

  /**
   * Returns false and writes nothing for empty text; otherwise it returns what writeText reports
   * for dir/base plus the lowercased extension.
   */
  private static boolean saveLyrics(String lyricsDir, String baseName, String ext, String text) {
    boolean saved = false;
    if (!TextUtils.isEmpty(text)) {
      // text with bare CR line ends gets the platform line separator
      if (!text.contains("\n"))
        text = text.replaceAll("\r", System.getProperty("line.separator"));
      saved = FileUtils.writeText(lyricsDir + "/" + baseName + ext.toLowerCase(), text);
    }
    return saved;
  }

  /**
   * Returns the number of files written, from 0 to 2. The folder and name are read before the
   * search, so a cancel during it still saves next to the track.
   */
  private int downloadLyrics() {
    int ret = 0;
    final String lyricsDir = this.lyricsDir, baseName = this.baseName;
    LyricsSearcher searcher = new LyricsSearcher(audioPath);
    LyricsResult result = searcher.getResult();

    if (result != null) {
      synchronized (this) {
        foundTitle = result.title;
        foundArtist = result.artist;
        foundAlbum = result.album;
      }
      if ((needLrc) && (saveLyrics(lyricsDir, baseName, ".lrc", result.syncLyrics))) ret++;
      if ((needTxt) && (saveLyrics(lyricsDir, baseName, ".txt", result.lyrics))) ret++;
    }
    return ret;
  }

  public final void run() {
    // cancel may clear handler at any time, so each use below reads it once.
    Handler h = handler;
    if (h != null) {
      h.removeMessages(55);
      // The 20-second 55 is a fallback; if the search ends sooner, the final block replaces it
      // with an immediate 55.
      h.sendMessageDelayed(h.obtainMessage(55), 20000L);
      try {
        int downCnt = downloadLyrics();
        if (downCnt > 0) {
          String lrc = lyricsDir + "/" + baseName + ".lrc";
          String txt = lyricsDir + "/" + baseName + ".txt";
          // Each flag needs both the format to have been needed and its file to exist now, so a
          // file that was already present is not reported.
          boolean hasLrc = (needLrc) && (FileUtils.exists(lrc));
          boolean hasTxt = (needTxt) && (FileUtils.exists(txt));
          if (hasLrc) {
            Message msg = handler.obtainMessage(37, null);
            LrcInfo li = LrcInfo.create(LyricFormat.LRC, audioPath);
            li.setTime(position);
            msg.obj = li;
            // Removing any queued 37 first keeps only this newest LRC result pending.
            handler.removeMessages(37);
            handler.sendMessage(msg);
          }
          if (hasTxt) {
            Message msg = handler.obtainMessage(38, null);
            LrcInfo li = LrcInfo.create(LyricFormat.TXT, audioPath);
            li.setTime(position);
            msg.obj = li;
            handler.removeMessages(38);
            handler.sendMessage(msg);
          }
        }
      }
      catch (Throwable e) {
      }
      // Any failure above still reaches this final 55, unless cancel has cleared the handler.
      h = handler;
      if (h != null) {
        h.removeMessages(55);
        h.sendMessageDelayed(h.obtainMessage(55), 0L);
      }
    }
  }
}
