/*
 * Static helpers for splitting path strings on '/', checking and deleting files, and reading or
 * writing whole text files. The helpers report failure through their return value (false, an empty
 * string or a partial result) rather than by throwing. Reads drop a leading byte order mark, and
 * writeText creates missing parent directories through ensureParentDir before opening the file.
 */
package com.dravador.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils
{
  /**
   * readText appends this after every line, so its output ends with a separator whenever the file
   * has at least one line.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Does nothing for a null file or for a file with no parent path. mkdirs creates all missing
   * levels in one call.
   */
  public static void ensureParentDir(File file)
  {
    if (file == null)
      return;
    File parent = file.getParentFile();
    if ((parent != null) && (!parent.exists()))
      parent.mkdirs();
  }

  public static boolean exists(String fullPath)
  {
    boolean result = false;
    if ((fullPath != null) && (fullPath.length() != 0))
      result = new File(fullPath).exists();
    return result;
  }

  /**
   * Replaces any existing content and encodes with the platform default charset. A null text or a
   * failure to open the file returns false.
   */
  public static boolean writeText(String filename, String text)
  {
    File file = new File(filename);
    OutputStream output = null;
    try
    {
      ensureParentDir(file);
      output = new FileOutputStream(file);
      output.write(text.getBytes());
      return true;
    } catch (Throwable e) {
    return false;
    } finally {
    IoUtils.closeQuietly(output);
    }
  }

  /**
   * Returns false for a null or empty path and for a path that does not exist. Otherwise it
   * returns the result of File.delete.
   */
  public static boolean delete(String fullPath)
  {
    boolean result = false;
    if ((fullPath == null) || (fullPath.length() == 0)) {
      return false;
    }
    File file = new File(fullPath);
    if (file.exists())
      result = file.delete();
    return result;
  }

  /**
   * Cuts at the last '/': "/a/b.txt" gives "/a", and both "b.txt" and "/b" give "". A null name
   * throws inside the try and returns "".
   */
  public static String getParentPath(String fullName)
  {
    String parentPath = "";
    try {
    int end = fullName.lastIndexOf('/');
    parentPath = end < 0 ? "" : fullName.substring(0, end);
    }catch(Throwable e){

    }
    return parentPath;

  }

  public static String getExtension(String fullName)
  {
    String ext = "";
    try {
    // With no dot, start is 0 and "" is returned. For example, "a.txt" -> "txt", "readme" -> ""
    // and "a." -> "".
    int start = fullName.lastIndexOf('.') + 1;
    ext = start == 0 ? "" : fullName.substring(start);
    }catch(Throwable e) {

    }
    return ext;

  }

  /**
   * For example, "/a/b.txt" gives "b.txt". An empty or null name throws inside the try and returns
   * "".
   */
  public static String getFileName(String fullName)
  {
    String fileName = "";
    try {
    int start = fullName.lastIndexOf('/') + 1;
    if (start < 0)
      start = 0;
    // a trailing slash yields the last character instead of an empty string
    fileName = fullName.substring(start > fullName.length() - 1 ? fullName.length() - 1 : start);
    } catch(Throwable e){

    }
    return fileName;

  }

  /**
   * Strips the directory and the last extension. "/a/b.txt" gives "b", and ".bashrc" stays whole
   * because a dot at index 0 is not treated as an extension. "/a.d/b" gives "b" because the only
   * dot lies before the slash, so start > end.
   */
  public static String getBaseName(String fullName)
  {
    String basename = "";
    try {
    int start = fullName.lastIndexOf('/');
    if (start <= 0)
      start = 0;
    else if (start < fullName.length())
      ++start;
    int end = fullName.lastIndexOf('.');
    if ((end <= 0) || (start > end))
      end = fullName.length();
    basename = fullName.substring(start, end);
    } catch(Throwable e) {

    }
    return basename;

  }

  /**
   * Reads with the platform default charset. A missing file gives "", and a failure partway
   * through returns the lines read so far.
   */
  public static String readText(String filename)
  {
    StringBuffer sb = new StringBuffer();
    BufferedReader br = null;
    try
    {
      br = new BufferedReader(new FileReader(filename));

      String line = null;
      boolean first = true;
      while ((line = br.readLine()) != null) {
        if (first) {
          // strip a byte order mark from the first line
          if ((line.startsWith("\ufeff") || (line.startsWith("\ufffe")))) {
            line = line.substring(1);
          }
          first = false;
        }

        sb.append(line);
        sb.append(LINE_SEPARATOR);
      }
    } catch (Throwable e) {
    } finally {
    IoUtils.closeQuietly(br);
    }
    return sb.toString();
  }

  /**
   * Uses the same reading and byte order mark rule as readText but stores lines without
   * separators. An error yields the lines read before it, possibly an empty list.
   */
  public static List<String> readLines(String filename)
  {
    List<String> lines = new ArrayList<String>();
    BufferedReader br = null;
    try
    {
      br = new BufferedReader(new FileReader(filename));

      String line = null;
      boolean first = true;
      while ((line = br.readLine()) != null) {
        if (first) {
          // strip a byte order mark from the first line
          if ((line.startsWith("\ufeff") || (line.startsWith("\ufffe"))))
          {
            line = line.substring(1);
          }
          first = false;
        }

        lines.add(line);
      }
    } catch (Throwable e) {
    } finally {
    IoUtils.closeQuietly(br);
    }
    return lines;
  }
}
