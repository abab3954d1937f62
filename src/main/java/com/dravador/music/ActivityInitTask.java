/*
 * Wraps one activity so that MyApp.onActivityCreated can be posted as a Runnable and run later on
 * whichever thread executes it.
 */
package com.dravador.music;

import android.app.Activity;

final class ActivityInitTask implements Runnable {
	
	final MyApp app;
	private final Activity activity;
	
	ActivityInitTask(final MyApp app, final Activity activity) {
		this.app = app;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		app.onActivityCreated(activity);
	}
}
