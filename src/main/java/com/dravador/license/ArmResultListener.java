/*
 * Receives the boolean outcome of an asynchronous license service check.
 */
package com.dravador.license;

public interface ArmResultListener {
    public void onResult(boolean b);
}
