package com.dravador.music;

/**
 * RemoteConfigFetcher posts this to the app handler when its fetch ends, so
 * MyApp.onRemoteConfigLoaded runs on that handler's thread.
 */
final class ConfigLoadedCallback implements Runnable {
	
	final RemoteConfigFetcher fetcher;
	private final boolean failed;
	
	ConfigLoadedCallback(final RemoteConfigFetcher fetcher, final boolean failed) {
		this.fetcher = fetcher;
		this.failed = failed;
	}
	
	@Override
	public final void run() {
		MyApp.onRemoteConfigLoaded();
	}
}
