/*
 * Shows LrcInfo entries as rows with a file name and a checkbox. Each checkbox's tag points to its
 * row's item, so CheckBoxClickListener can update the selection and report it through the
 * adapter's handler.
 */
package com.dravador.music;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravador.xingplayer.am1.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LyricsListAdapter extends android.widget.ArrayAdapter {
	  private LayoutInflater inflater;
	  Handler handler;
	  /**
	   * Read by TitleComparator to choose the order; true sorts names in reverse.
	   */
	  static boolean titleDescending = true;
	  private static Comparator titleComparator = new TitleComparator();
	  static boolean rankAscending = true;
	  private static Comparator rankComparator = new RankComparator();

	  public LyricsListAdapter(Context context, Handler handler, List lyrics)
	  {
	    super(context, 0, lyrics);
	    inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	    this.handler = handler;
	  }

	  /**
	   * Sets rankAscending to false first, so RankComparator sorts by index from highest to
	   * lowest.
	   */
	  public static void sortByRank(List lyrics) {
	    rankAscending = false;
	    Collections.sort(lyrics, rankComparator);
	  }

	  public final View getView(int position, View view, ViewGroup parent) {
	    // Views are recycled, so the listener, text, checked state and tag are all set again for
	    // each position below.
	    if (view == null) view = inflater.inflate(R.layout.lyrics_list_item, null);

	    TextView title = (TextView)view.findViewById(R.id.text1);
	    CheckBox check = (CheckBox)view.findViewById(R.id.check);

	    check.setOnClickListener(new CheckBoxClickListener(this));

	    LrcInfo item = (LrcInfo)getItem(position);

	    title.setText(item.getFileName());
	    check.setChecked(item.isSelected());
	    check.setTag(item);

	    return view;
	  }
}
