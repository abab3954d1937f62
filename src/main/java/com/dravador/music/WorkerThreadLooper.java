/*
 * Starts a minimum-priority thread with its own Looper and blocks the constructor until that
 * looper exists, so getLooper returns it right after construction. quitLooper stops the loop and
 * lets the thread finish.
 */
package com.dravador.music;

import android.os.Looper;

final class WorkerThreadLooper implements Runnable {
	private final Object lock = new Object();
	private Looper looper;
	
	WorkerThreadLooper(String name) {
	    Thread t = new Thread(null, this,
	    		name);
	    t.setPriority(Thread.MIN_PRIORITY);
	    t.start();
	    synchronized (lock) {
	        // Loops on the condition, so a spurious wakeup or interrupt goes back to waiting until
	        // the looper is set.
	        while (looper == null) {
	            try {
	            	lock.wait();
	            } catch (Throwable ie) {
	            	// no thing to do
	            }
	        }
	    }
	}
	
	public final Looper getLooper() { return looper; }
	public final void quitLooper() { looper.quit(); }
	@Override
    public final void run() {
        // Assigns the looper and notifies while holding the lock so the waiting constructor sees
        // it; loop runs after the lock is released, so the lock is not held for the thread's
        // lifetime.
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        Looper.loop();
    }
}
