/*
 * Builds and shows a new lyrics quick-action menu, anchored on the clicked view, on each click.
 * Search is always position 0. A "show none" item follows only when some lyrics format is
 * available, then one item for each available format in the order ass, lrc, txt.
 * LyricsMenuCallback decodes taps by repeating these availability checks, so adding or reordering
 * items here must be matched there.
 */
package com.dravador.music;

import android.view.View;

import com.dravador.xingplayer.am1.R;

import widget.popup.quickaction.ActionItem;
import widget.popup.quickaction.QuickActionMenu;

final class SearchMenuClickListener implements View.OnClickListener {
	final MediaPlaybackActivity activity;
	
	SearchMenuClickListener(MediaPlaybackActivity a) { activity = a; }
	
    @Override
    public final void onClick(View v) {
            // Building a new menu each time picks up the current lyrics availability; it replaces
            // the menu the activity held before.
            activity.quickActionMenu = new QuickActionMenu(activity);
            activity.quickActionMenu.setOnActionItemClickListener(new LyricsMenuCallback(this));
            ActionItem item = new ActionItem();
            item.setTitle(activity.getString(R.string.search_lyrics_title));
            item.setIcon(activity.getResources().getDrawable(R.drawable.ic_am_search));
            activity.quickActionMenu.addActionItem(item);
            // With no lyrics available the menu holds only the search item.
            if (activity.assLyrics.isAvailable() || activity.lrcLyrics.isAvailable() || activity.txtLyrics.isAvailable()) {
                item = new ActionItem();
                item.setTitle(activity.getString(R.string.show_no));
                item.setIcon(activity.getResources().getDrawable(R.drawable.ic_am_lyrics_none));
                activity.quickActionMenu.addActionItem(item);
            }
            // Example: with ass and txt available, the positions are 0 search, 1 none, 2 ass, 3
            // txt, and LyricsMenuCallback maps 3 to txt because lrc is missing.
            if (activity.assLyrics.isAvailable()) {
                item = new ActionItem();
                item.setTitle(activity.getString(R.string.show_ass));
                item.setIcon(activity.getResources().getDrawable(R.drawable.ic_am_lyrics_ass));
                activity.quickActionMenu.addActionItem(item);
            }
            if (activity.lrcLyrics.isAvailable()) {
                item = new ActionItem();
                item.setTitle(activity.getString(R.string.show_lrc));
                item.setIcon(activity.getResources().getDrawable(R.drawable.ic_am_lyrics_lrc));
                activity.quickActionMenu.addActionItem(item);
            }
            if (activity.txtLyrics.isAvailable()) {
                item = new ActionItem();
                item.setTitle(activity.getString(R.string.show_txt));
                item.setIcon(activity.getResources().getDrawable(R.drawable.ic_am_lyrics_txt));
                activity.quickActionMenu.addActionItem(item);
            }
            activity.quickActionMenu.setAnchor(v);
            activity.quickActionMenu.show();
    }
}
