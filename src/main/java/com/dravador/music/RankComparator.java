/*
 * Orders LrcInfo by index, then by file name, reversed when rankAscending is false; indexes 2 and
 * 5 give -3 in ascending order.
 */
package com.dravador.music;

import java.util.Comparator;

final class RankComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    LrcInfo item1 = (LrcInfo)obj1;
    LrcInfo item2 = (LrcInfo)obj2;

    int i = item1.getIndex() - item2.getIndex();

    if (i == 0) i = item1.getFileName().compareTo(item2.getFileName());

    return LyricsListAdapter.rankAscending ? i : -i;
  }
}
