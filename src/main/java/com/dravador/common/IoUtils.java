/*
 * Two null-tolerant close helpers, one for Closeable and one for HttpURLConnection. Both swallow
 * every Throwable, so cleanup in a finally block cannot replace an exception that is already in
 * flight.
 */
package com.dravador.common;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * Closing that never throws, for finally blocks.
 */
public final class IoUtils {
	/**
	 * Closes a stream, reader or cursor; null and failures are ignored.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Disconnects a connection; null and failures are ignored.
	 */
	public static void closeQuietly(HttpURLConnection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.disconnect();
		} catch (Throwable e) {
		}
	}
}
