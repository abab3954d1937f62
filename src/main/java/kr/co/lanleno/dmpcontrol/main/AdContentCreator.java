/*
 * Rebuilds adContent objects from a Parcel through its package-private constructor and makes typed
 * arrays for the Parcelable framework.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

final class AdContentCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // The byte argument only selects the package-private constructor.
    return new adContent(paramParcel, (byte)0);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new adContent[paramInt];
  }
}
