/*
 * Keeps one handler per owner in a process-wide singleton; keys are held weakly, so an entry goes
 * once its owner is garbage-collected.
 */
package com.dravador.shared;

import android.os.Handler;

import java.util.WeakHashMap;

/**
 * The handler of each screen that has registered one.
 */
public final class HandlerRegistry {
	private static final HandlerRegistry instance = new HandlerRegistry();
	private final WeakHashMap<Object, Handler> handlers = new WeakHashMap<Object, Handler>();

	public static HandlerRegistry getInstance() {
		return instance;
	}

	public synchronized void register(Object owner, Handler handler) {
		// Registering again for the same owner replaces its handler.
		handlers.put(owner, handler);
	}
}
