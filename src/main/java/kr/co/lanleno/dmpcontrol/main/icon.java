/*
 * Stores icon display settings: banner and url text, begin and dpTime integers, and a visible
 * flag. fromJson reads the four values from JSON through helpers that fall back to "" or 0, while
 * visible keeps the true given by the private constructor. The parcel form holds the five fields
 * in a fixed order that the constructor and writeToParcel must keep in step.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class icon
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new IconCreator();
  public String banner;
  public int begin;
  public int dpTime;
  public String url;
  public boolean visible;

  private icon()
  {
    // fromJson never reads visible from JSON, so parsed icons start visible.
    this.visible = true;
  }
  
  /**
   * Must read in the order writeToParcel writes: begin, dpTime, banner, url, visible.
   */
  private icon(Parcel paramParcel)
  {
    this.begin = paramParcel.readInt();
    this.dpTime = paramParcel.readInt();
    this.banner = paramParcel.readString();
    this.url = paramParcel.readString();
    this.visible = paramParcel.readInt() != 0;
  }

  icon(Parcel paramParcel, byte paramByte)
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
  
  public static icon fromJson(JSONObject paramJSONObject)
  {
    icon localicon = new icon();
    // Missing keys give an empty banner or url and a begin or dpTime of 0.
    localicon.banner = getJsonString(paramJSONObject, "banner");
    localicon.begin = getJsonInt(paramJSONObject, "begin");
    localicon.dpTime = getJsonInt(paramJSONObject, "dpTime");
    localicon.url = getJsonString(paramJSONObject, "url");
    return localicon;
  }
  
  /**
   * Parses the value's string form, so "5" gives 5; a missing key gives 0.
   */
  private static int getJsonInt(JSONObject paramJSONObject, String paramString)
  {
    int i = 0;
    try
    {
      i = Integer.valueOf(paramJSONObject.getString(paramString)).intValue();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return i;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.begin);
    paramParcel.writeInt(this.dpTime);
    paramParcel.writeString(this.banner);
    paramParcel.writeString(this.url);
    // A boolean is written as 1 or 0, and the constructor maps any non-zero int back to true.
    paramParcel.writeInt(this.visible ? 1 : 0);
  }
}
