package com.a.a;

import android.os.RemoteException;

/**
 * Stand-in for the OZ store licence client, under the client's own names: asks for the licence
 * of a key; 1 is licensed, anything else a refusal code.
 */
public interface a_2 {
    int a(String licenseKey) throws RemoteException;
}
