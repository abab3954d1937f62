package com.a.a;

import android.os.IBinder;

/**
 * Stand-in for the OZ store licence client, under the client's own names: the service behind a
 * binding. No OZ store is here, so it always refuses: usage rights can't be confirmed.
 */
public abstract class b {
    /** The refusal: usage rights can't be confirmed (0xF000000E). */
    static final int CANNOT_CONFIRM = 0xF000000E;

    public static a_2 a(IBinder binder) {
        return new a_2() {
            @Override
            public int a(String licenseKey) {
                return CANNOT_CONFIRM;
            }
        };
    }
}
