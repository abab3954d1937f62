/*
 * Reads and seeds values in the preferences file named after the app's package, in private mode. A
 * stored value of the wrong type is caught and mapped to the default.
 */
package com.dravador.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils
{
  /**
   * Returns 0 both for a missing key and for a key stored with another type.
   */
  public static int getInt(Context context, String key)
  {
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    int value = 0;
    try
    {
      value = prefs.getInt(key, 0);
    }
    catch (Throwable e)
    {
    }
    return value;
  }

  /**
   * Writes the default with a synchronous commit only when the key is absent. Later calls
   * therefore return the stored value even if they pass a different default.
   */
  public static String getOrPutString(Context context, String key, String defaultString)
  {
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    if (!prefs.contains(key)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, defaultString);
      editor.commit();
    }
    try
    {
      return prefs.getString(key, defaultString);
    }
    catch (Throwable e) {
    }
    return defaultString;
  }

  public static String getString(Context context, String key)
  {
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    String value = null;
    try
    {
      value = prefs.getString(key, value);
    }
    catch (Throwable e)
    {
    }
    return value;
  }
}
