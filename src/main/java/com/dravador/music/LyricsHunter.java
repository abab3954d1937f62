/*
 * Coordinates a lyrics search for one track on a UI handler. search picks the enabled formats,
 * cancels any earlier search, stores the track details, clears results, starts a LyricsFetchThread
 * and posts a 20-second SearchTimeoutTask. The fetch thread's posted tasks add entries to results
 * and start a LocalLyricsChecker. Like the timeout, the checker's outcome ends in notifyResults.
 * cancel interrupts both threads, drops queued 36 to 38 and clears handler, which the workers
 * check before posting; fetchThread lets a finishing fetch tell whether it is still current.
 */
package com.dravador.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravador.common.FileUtils;
import com.dravador.common.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public final class LyricsHunter {
	  boolean assEnabled;
	  boolean lrcEnabled;
	  boolean txtEnabled;

	  boolean forceSearch;
	  Handler handler;
	  /**
	   * Set by search and copied into the time of each LrcInfo that notifyResults reports.
	   */
	  private long trackPosition = -1L;
	  private String typeList = "";
	  private String artist = "";
	  private String title = "";
	  /**
	   * Audio track path; the checker and notifyResults derive each lyrics file path from it.
	   */
	  String filePath = "";

	  private LyricsFetchThread fetchThread = null;
	  private LocalLyricsChecker checkThread = null;

	  /**
	   * Filled on the handler's thread by AddResultsTask and cleared by each search.
	   */
	  List results = new ArrayList();

	  /**
	   * Interrupts the previous checker before replacing it; passing null just stops the current
	   * one.
	   */
	  synchronized void setCheckThread(LocalLyricsChecker checkThread)
	  {
	    if (this.checkThread != null) {
	      this.checkThread.interrupt();
	    }
	    this.checkThread = checkThread;
	  }

	  private synchronized void setFetchThread(LyricsFetchThread fetchThread) {
	    if (this.fetchThread != null) {
	      this.fetchThread.interrupt();
	    }
	    this.fetchThread = fetchThread;
	  }

	  /**
	   * After this, notifyResults and the worker threads find no handler and post nothing.
	   */
	  public final void cancel()
	  {
	    synchronized (this) {
	      setFetchThread(null);
	      setCheckThread(null);

	      if (this.handler != null) {
	        this.handler.removeMessages(36);

	        this.handler.removeMessages(37);

	        this.handler.removeMessages(38);

	        this.handler = null;
	      }
	    }
	  }

	  /**
	   * Without a result, 53 is sent at once. With one, 36, 37 or 38 is sent for each enabled
	   * format, with obj null unless that format's file exists, and 53 follows 300 ms later.
	   */
	  public final void notifyResults(boolean hasResult)
	  {
	    if (this.handler != null) {
	      this.handler.removeMessages(53);

	      Message msg1 = this.handler.obtainMessage(53);

	      if (!hasResult)
	        this.handler.sendMessage(msg1);
	      else
	      {
	        Message msg;
	        if (this.assEnabled) {
	          msg = this.handler.obtainMessage(36, null);

	          LrcInfo li = LrcInfo.create(LyricFormat.ASS, this.filePath);

	          if (FileUtils.exists(li.getPath()))
	          {
	            li.setTime(this.trackPosition);
	            msg.obj = li;
	          }
	          // Removing an older queued 36 keeps just this newest one pending.
	          this.handler.removeMessages(36);
	          this.handler.sendMessage(msg);
	        }

	        if (this.lrcEnabled) {
	          msg = this.handler.obtainMessage(37, null);

	          LrcInfo li = LrcInfo.create(LyricFormat.LRC, this.filePath);

	          if (FileUtils.exists(li.getPath()))
	          {
	            li.setTime(this.trackPosition);
	            msg.obj = li;
	          }
	          this.handler.removeMessages(37);
	          this.handler.sendMessage(msg);
	        }

	        if (this.txtEnabled) {
	          msg = this.handler.obtainMessage(38, null);

	          LrcInfo li = LrcInfo.create(LyricFormat.TXT, this.filePath);

	          if (FileUtils.exists(li.getPath()))
	          {
	            li.setTime(this.trackPosition);
	            msg.obj = li;
	          }
	          this.handler.removeMessages(38);
	          this.handler.sendMessage(msg);
	        }

	        // The per-format messages go out at once, and the 300 ms delay puts 53 after them.
	        this.handler.sendMessageDelayed(msg1, 300L);
	      }
	    }
	  }

	  /**
	   * Returns false and starts nothing when types is empty, the preferred type is 0, all three
	   * auto settings are off, or no requested type is allowed. For example, types "lrc" with the
	   * lrc setting off gives false.
	   */
	  public final boolean search(Handler handler, String types, long trackPos, String artist, String title, String filePath, boolean force)
	  {
	    this.forceSearch = force;

	    if (!TextUtils.isEmpty(types)) {
	      // "all" expands to every format; other values are matched by substring, so "lrc,txt"
	      // enables both.
	      if (types.equals("all")) types = "ass,lrc,txt";

	      if (NumberUtils.toInt(AppSettings.getString(MyApp.appContext, "prefer_lyrics_type", ConfigActivity.defaultLyricsType)) != 0) {
	        boolean useAss = AppSettings.getBoolean(MyApp.appContext, "use_auto_ass_downloader", true);
	        boolean useLrc = AppSettings.getBoolean(MyApp.appContext, "use_auto_lrc_downloader", true);
	        boolean useTxt = AppSettings.getBoolean(MyApp.appContext, "use_auto_txt_downloader", true);

	        if ((useAss || useLrc || useTxt)) {
	          this.assEnabled = ((useAss) && (types.indexOf("ass") >= 0));
	          this.lrcEnabled = ((useLrc) && (types.indexOf("lrc") >= 0));
	          this.txtEnabled = ((useTxt) && (types.indexOf("txt") >= 0));

	          if ((this.assEnabled) || (this.lrcEnabled) || (this.txtEnabled)) {
	            List typeList = new ArrayList();

	            if (this.assEnabled) typeList.add("ass");
	            if (this.lrcEnabled) typeList.add("lrc");
	            if (this.txtEnabled) typeList.add("txt");

	            // typeString is the list's toString form, for example [lrc, txt].
	            String typeString = typeList.toString();

	            // Cancelling before storing the new handler stops the old threads and drops the
	            // old handler's queued format messages.
	            cancel();

	            synchronized (this) {
	              this.handler = handler;
	              this.typeList = typeString;
	              this.trackPosition = trackPos;
	              this.artist = artist;
	              this.title = title;
	              this.filePath = filePath;
	            }

	            this.results.clear();

	            LyricsFetchThread thread = new LyricsFetchThread(this, this.title, this.artist);

	            // The thread is registered before it starts, so isCurrentFetch already holds when
	            // it finishes.
	            setFetchThread(thread);
	            thread.start();

	            MyApp.trackEvent("Search Lyrics", "LyricsHunter", this.title);

	            // stop waiting for results after 20 seconds
	            this.handler.postDelayed(new SearchTimeoutTask(this), 20000L);

	            return true;
	          }
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Lets a fetch thread skip FinishSearchTask once a newer search or a cancel has replaced it.
	   */
	  public final synchronized boolean isCurrentFetch(LyricsFetchThread fetch) {
	    return this.fetchThread == fetch;
	  }

}
