package com.skt.arm.aidl;

import android.os.IBinder;

/**
 * Stand-in for the T store licence (ARM) client, under the client's own names: the service
 * behind a binding. No T store is here, so it always refuses: its program is not installed.
 */
public abstract class a {
    /** The refusal: the T store program is not installed (0xF0000014). */
    static final int NOT_INSTALLED = 0xF0000014;

    public static IArmService a(final IBinder binder) {
        return new IArmService() {
            @Override
            public int a(String appId) {
                return NOT_INSTALLED;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
