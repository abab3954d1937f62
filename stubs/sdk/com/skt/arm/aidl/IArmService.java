package com.skt.arm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the T store licence (ARM) client, under the client's own names: asks for the
 * licence of an app id; 1 is licensed, anything else a refusal code.
 */
public interface IArmService extends IInterface {
    int a(String appId) throws RemoteException;
}
