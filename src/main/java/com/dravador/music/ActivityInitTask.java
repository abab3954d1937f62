package com.dravador.music;

import android.app.Activity;

final class ActivityInitTask implements Runnable {
	
	final MyApp app;
	private final Activity activity;
	
	ActivityInitTask(final MyApp obj, final Activity activity) {
		this.app = obj;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		app.onActivityCreated(activity);
	}
}
