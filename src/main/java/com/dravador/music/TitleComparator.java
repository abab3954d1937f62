/*
 * Orders LrcInfo by file name, reversed when titleDescending is true, so with the initial setting
 * names sort from Z to A.
 */
package com.dravador.music;

import java.util.Comparator;

final class TitleComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    LrcInfo item1 = (LrcInfo)obj1;
    LrcInfo item2 = (LrcInfo)obj2;

    int i = item1.getFileName().compareTo(item2.getFileName());

    return LyricsListAdapter.titleDescending ? -i : i;
  }
}
