/*
 * Copies a list row's checkbox state onto the LrcInfo kept in the checkbox tag, then reports that
 * item to the adapter's handler as message 31.
 */
package com.dravador.music;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener
  implements android.view.View.OnClickListener
{
	final LyricsListAdapter adapter;

  CheckBoxClickListener(LyricsListAdapter adapter)
  {
  	  this.adapter = adapter;
  }

  public final void onClick(View view) {
    CheckBox check = (CheckBox)view;

    LrcInfo item = (LrcInfo)check.getTag();

    item.setSelected(check.isChecked());

    Message msg = adapter.handler.obtainMessage(31, item);

    // Removing any queued 31 first means rapid clicks leave only the latest item pending.
    adapter.handler.removeMessages(31);
    adapter.handler.sendMessageDelayed(msg, 0);
  }
}
