/*
 * Maps a tap in the lyrics quick-action menu to a search or a lyrics mode (0 none, 1 ass, 2 lrc, 3
 * txt). SearchMenuClickListener adds each format item only when that format is available, so a
 * position has no fixed format. This code works out which format sits there by repeating the same
 * availability checks. The activity's mode is set only when it differs from the current one.
 */
package com.dravador.music;

import widget.popup.quickaction.OnActionItemClickListener;

final class LyricsMenuCallback implements OnActionItemClickListener {
	final SearchMenuClickListener clickListener;
	
	LyricsMenuCallback(SearchMenuClickListener listener) { clickListener = listener; }
	
    @Override
    public final void onItemClick(int position) {
    	// Starting from the current mode means the search item, and any unknown position, leave
    	// the mode unchanged.
    	int newMenuMode = clickListener.activity.lyricsMode;
        // item positions follow the items added in SearchMenuClickListener
        switch(position) {
            case 0:
                MusicActions.openQueryLyrics(clickListener.activity);
                break;
            case 1:
            	newMenuMode = 0;
                break;
            // Position 2 is the first available format in the order ass, lrc, txt; with only txt
            // available, the items are search, none, txt, so position 2 gives mode 3.
            case 2:
                if (true == clickListener.activity.assLyrics.isAvailable()) {
                	newMenuMode = 1;
                } else if (true == clickListener.activity.lrcLyrics.isAvailable()) {
                	newMenuMode = 2;
                } else if (true == clickListener.activity.txtLyrics.isAvailable()) {
                	newMenuMode = 3;
                }
                break;
            case 3:
                // Position 3 is lrc only when ass took position 2 and lrc is there; otherwise it is txt.
                if (true == clickListener.activity.assLyrics.isAvailable() && true == clickListener.activity.lrcLyrics.isAvailable()) {
                	newMenuMode = 2;
                } else {
                	newMenuMode = 3;
                }
                break;
            // Position 4 appears only when all three formats are listed, so it is txt.
            case 4:
            	newMenuMode = 3;
                break;
        }
        if (newMenuMode != clickListener.activity.lyricsMode) { clickListener.activity.setLyricsMode(newMenuMode); }
    }
}
