/*
 * Relays each reload message (what 901) to the controller's reinit on the thread whose looper the
 * handler was created on; other codes are ignored.
 */
package com.dravador.ads;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class AdHandler extends Handler {
	final AdController controller;
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 901:
			controller.reinit();
			break;
		}
	}
	
	AdHandler(AdController adcontroller) {
		controller = adcontroller;
	}
}
