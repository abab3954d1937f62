/*
 * Rebuilds icon objects from a Parcel through its package-private constructor and makes typed
 * arrays for Parcelable.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

final class IconCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new icon(paramParcel, (byte)0);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new icon[paramInt];
  }
}
