/*
 * A process-wide singleton that maps a URL to a file in the app cache directory and checks whether
 * that file exists. Only the context from the first getInstance call is kept, and only weakly;
 * later calls ignore their argument.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public final class PageCache
{
  private static PageCache instance = null;
  private WeakReference context;
  
  private PageCache(Context paramContext)
  {
    this.context = new WeakReference(paramContext);
  }
  
  public static PageCache getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new PageCache(paramContext);
    }
    return instance;
  }
  
  public final String getCachePath(String paramString)
  {
    if (paramString == null) {
      return "";
    }
    String str = URLEncoder.encode(paramString);
    Context localContext = (Context)this.context.get();
    // Returns null once the context has been collected.
    return localContext != null ? localContext.getCacheDir() + "/lgudmp_" + str : null;
  }
  
  public final boolean isCached(String paramString)
  {
    return new File(getCachePath(paramString)).exists();
  }
}
