package com.kaf;

import android.content.Context;

/**
 * Stand-in for the Olleh market licence client, under the client's own names. No Olleh market is
 * here, so initializing always fails with its code for a market that is not installed (-4).
 */
public class e {
    private static final e instance = new e();

    public static e a() {
        return instance;
    }

    public int a(Context context) {
        return -4;
    }
}
