/*
 * Holds one ad content item as a string map built from a JSON object, plus an optional icon parsed
 * from its "icon" member. It is Parcelable so it can travel as an Intent extra, as
 * WebUtils.launchActivity does with "item". get returns "" for missing keys, so callers compare
 * strings without null checks, and getInt turns "" into 0. Parcels hold the map first and the icon
 * second, and the reading constructor uses the same order.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class adContent
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new AdContentCreator();
  private icon adIcon;
  private HashMap values = new HashMap();

  public adContent() {}
  
  private adContent(Parcel paramParcel)
  {
    // Reads the map and then the icon, in the order writeToParcel writes them.
    paramParcel.readMap(this.values, null);
    this.adIcon = ((icon)paramParcel.readParcelable(icon.class.getClassLoader()));
  }

  adContent(Parcel paramParcel, byte paramByte)
  {
    this(paramParcel);
  }
  
  private static String getJsonString(JSONObject paramJSONObject, String paramString)
  {
    String str = "";
    try
    {
      str = paramJSONObject.getString(paramString);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return str;
  }
  
  public static adContent fromJson(JSONObject paramJSONObject)
  {
    adContent localAdContent = new adContent();
    Iterator localIterator = paramJSONObject.keys();
    String str;
    while (localIterator.hasNext())
    {
      str = (String)localIterator.next();
      // Every key is stored in string form, including "icon", which is also parsed separately
      // below.
      localAdContent.values.put(str, getJsonString(paramJSONObject, str));
    }
    // If the icon object cannot be read, adIcon stays null.
    if (paramJSONObject.has("icon")) {
      try
      {
        localAdContent.adIcon = icon.fromJson(paramJSONObject.getJSONObject("icon"));
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    return localAdContent;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public final String get(String paramString)
  {
    if (this.values == null) {
      return "";
    }
    String str = (String)this.values.get(paramString);
    paramString = str;
    if (str == null) {
      paramString = "";
    }
    return paramString;
  }
  
  public final icon getIcon()
  {
    return this.adIcon;
  }
  
  /**
   * An absent key gives "" and then "0", so the result is 0; "15" gives 15.
   */
  public final int getInt(String paramString)
  {
    paramString = get(paramString);
    return Integer.valueOf(paramString.length() == 0 ? "0" : paramString).intValue();
  }
  
  public final void put(String key, String value)
  {
    this.values.put(key, value);
  }
  
  /**
   * Entries come out in HashMap order with a trailing comma, e.g. "{type=IMAGE,}".
   */
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("{");
    Object[] arrayOfObject = this.values.keySet().toArray();
    for (int i = 0; i < arrayOfObject.length; i++)
    {
      String str = (String)arrayOfObject[i];
      localStringBuilder.append(str + "=" + (String)this.values.get(str) + ",");
    }
    localStringBuilder.append("}");
    return localStringBuilder.toString();
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeMap(this.values);
    paramParcel.writeParcelable(this.adIcon, 0);
  }
}
