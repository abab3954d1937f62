package com.dravador.common;

import java.util.Hashtable;

/**
 * getInt and getLong cast the stored value, so an int or a long must be put as such, not as a
 * String; put a String key with a String value for getString.
 */
public final class ParamMap
{
  private final Hashtable values = new Hashtable();

  private ParamMap()
  {
  }

  public static ParamMap create()
  {
    return new ParamMap();
  }

  private Object get(String key) {
    return this.values.get(key);
  }

  public final int getInt(String key, int def) {
    Integer value = (Integer)get(key);
    if (value == null) {
      return def;
    }
    return value.intValue();
  }

  /**
   * A missing key yields 5000.
   */
  public final long getLong(String key) {
    Long value = (Long)get(key);
    if (value == null) {
      return 5000L;
    }
    return value.longValue();
  }

  public final ParamMap put(String key, String value) {
    this.values.put(key, value);
    return this;
  }

  /**
   * Keeps a value as it is: an Integer for getInt, a Long for getLong, or an object such as a
   * listener for getObject.
   */
  public final ParamMap put(String key, Object value) {
    this.values.put(key, value);
    return this;
  }

  /**
   * A missing key yields "", never null.
   */
  public final String getString(String key) {
    String value = (String)get(key);
    if (value == null) {
      return "";
    }
    return value;
  }

  public final Object getObject(String key) {
    Object value = get(key);
    if (value == null) {
      return null;
    }
    return value;
  }
}
