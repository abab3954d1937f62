/*
 * When a query ends, it reorders the result with the owner's inQueueOrder using the cookie and
 * hands it to the owner's adapter.
 */
package com.dravador.music;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class QueryCompleteHandler extends AsyncQueryHandler {
	
	final SongListState owner;
	
	QueryCompleteHandler(final SongListState owner, final ContentResolver cr) {
		super(cr);
		this.owner = owner;
	}
	
	@Override
	protected final void onQueryComplete(final int token, final Object cookie, final Cursor data) {
		// The cookie given to startQuery must be a long[] or null; any other type throws
		// ClassCastException here.
		owner.adapter.setCursor(owner.inQueueOrder(data, (long[]) cookie));
	}
}
