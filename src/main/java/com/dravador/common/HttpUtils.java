/*
 * Blocking HTTP helpers built on HttpURLConnection. httpGet returns a response body as text, and
 * downloadFile streams a response body into a file. Both use a 30-second connect timeout and turn
 * any failure into null or false instead of throwing, so callers must check the result.
 */
package com.dravador.common;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils
{
  /**
   * Returns null for a null stream. Otherwise it rejoins lines with CRLF whatever the original
   * endings, so "a\nb" comes back as "a\r\nb\r\n".
   */
  private static String readStream(InputStream inStream, String charset)
    throws IOException
  {
    if (inStream != null) {
      StringBuffer sb = new StringBuffer();
      BufferedReader br = new BufferedReader(new InputStreamReader(inStream, charset));
      String line;
      while ((line = br.readLine()) != null) {
        sb.append(line);
        sb.append("\r\n");
      }
      br.close();
      return sb.toString();
    }
    return null;
  }

  /**
   * Caches are off, so each call reaches the server. Any exception yields null, including the
   * IOException that getInputStream throws for an error status.
   */
  public static String httpGet(String urlString, String charset)
  {
    InputStream inStream = null;
    HttpURLConnection conn = null;
    try {
      URL url = new URL(urlString);
      conn = (HttpURLConnection)url.openConnection();
      conn.setConnectTimeout(30000);
      conn.setUseCaches(false);
      conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/533.2 (KHTML, like Gecko) Chrome/5.0.342.3 Safari/533.2");
      inStream = conn.getInputStream();
      return readStream(inStream, charset);
    } catch (Exception e) {
      return null;
    } finally {
      IoUtils.closeQuietly(inStream);
      IoUtils.closeQuietly(conn);
    }

  }

  /**
   * Returns true without any request when the file exists and overwrite is false. Returns false
   * for an empty URL or a null file.
   */
  public static boolean downloadFile(String urlString, File file, boolean overwrite, boolean useCache)
  {
    int MAX_BUFFER_SIZE = 4096;
    InputStream inStream = null;
    OutputStream outStream = null;
    HttpURLConnection conn = null;
    if (TextUtils.isEmpty(urlString) || (file == null))
      return false;
    if ((!overwrite) && (file.exists())) {
      return true;
    }try
    {
      URL url = new URL(urlString);
      conn = (HttpURLConnection)url.openConnection();
      conn.setConnectTimeout(30000);
      conn.setUseCaches(useCache);

      int responseCode = conn.getResponseCode();
      // A 301 or 302 is followed by recursing with the Location header and the same flags, so the
      // final response decides the result.
      if ((responseCode == 301) || (responseCode == 302))
      {
        return downloadFile(conn.getHeaderField("Location"), file, overwrite, useCache);
      }

      // Any other status returns false and leaves an existing file untouched, because the output
      // stream is only opened here.
      if (conn.getResponseCode() == 200) {
        FileUtils.ensureParentDir(file);
        outStream = new FileOutputStream(file);
        inStream = conn.getInputStream();
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        int len;
        // An error while copying returns false and deletes the bytes already written to the file.
        while ((len = inStream.read(buffer)) > 0) {
          outStream.write(buffer, 0, len);
        }
        return true;
      }
      return false;
    } catch (Throwable t) {
      if (outStream != null) {
        IoUtils.closeQuietly(outStream);
        file.delete();
      }
      return false;
    } finally {
      IoUtils.closeQuietly(inStream);
      IoUtils.closeQuietly(outStream);
      IoUtils.closeQuietly(conn);
    }
  }
}
