/*
 * Binds a media-store query's cursor to two-line track rows and marks one row as playing. The
 * adapter starts with no cursor. QueryCompleteHandler is built on the context's resolver and the
 * owning SongListState, callers run the query through getQueryHandler, and setCursor swaps in the
 * result.
 */
package com.dravador.music;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.dravador.xingplayer.am1.R;

/**
 * Rows of a media-store query (two columns shown as title and subtitle), filled when its query
 * handler's query completes.
 */
final class MediaCursorAdapter extends SimpleCursorAdapter {
	private final AsyncQueryHandler queryHandler;
	/** The row marked as playing, or -1. */
	int playingPosition = -1;

	MediaCursorAdapter(Context context, String titleColumn, String subtitleColumn, SongListState owner) {
		// Flags 0: the adapter neither requeries nor observes the cursor by itself.
		super(context, R.layout.track_list_item, null, new String[] { titleColumn, subtitleColumn },
				new int[] { R.id.line1, R.id.line2 }, 0);
		this.queryHandler = new QueryCompleteHandler(owner, context.getContentResolver());
	}

	AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// Visibility is set both ways because row views are reused; the default -1 matches no
		// position.
		view.findViewById(R.id.play_indicator).setVisibility(cursor.getPosition() == playingPosition ? View.VISIBLE : View.GONE);
	}

	void setCursor(Cursor cursor) {
		// changeCursor closes the cursor it replaces.
		changeCursor(cursor);
	}
}
