/*
 * Background thread that refreshes the remote config. If the network is up, it downloads the
 * config into RemoteConf.tmp in the app's files dir. It then loads that file, or a copy left by an
 * earlier run, and applies it to the app. Finally it always posts ConfigLoadedCallback to the app
 * handler.
 */
package com.dravador.music;

import com.dravador.common.AppConfig;
import com.dravador.common.HttpUtils;
import com.dravador.common.NetworkUtils;

import java.io.File;

final class RemoteConfigFetcher extends Thread {
	
	final MyApp app;
	
	RemoteConfigFetcher(final MyApp app) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		
		AppConfig appConfig = null;
		final File localFile = new File(app.getFilesDir() + "/RemoteConf.tmp");
		
		try {
			boolean downloaded = false;
			if (NetworkUtils.isNetworkAvailable(app)) {
				// The server base comes from the config.server system property and falls back to a
				// fixed default.
				downloaded = HttpUtils.downloadFile(
						System.getProperty("config.server", "https://config.example") + "/RemoteConf", localFile, true, false);
			}
			
			// Fall back to the previously downloaded copy
			if (downloaded || localFile.exists()) {
				appConfig = AppConfig.load(localFile);						
				app.applyRemoteConfig(appConfig);
			}
		
		} catch (final Throwable t) {
		}
		
		// Any failure leaves appConfig null, so the callback is still posted and marked as a
		// failed load.
		final boolean isOldMode = appConfig == null;

		app.handler.post(new ConfigLoadedCallback(this, isOldMode));
	}
}
