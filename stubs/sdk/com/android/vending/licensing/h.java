package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the market licence client, under the client's own names: the licence checker.
 * There is no market here, so every check answers not licensed, on the main thread as the market
 * would call back.
 */
public class h {
    /**
     * The policy and public key are ignored; the client's real checker decodes the key here and
     * throws on a malformed one.
     */
    public h(Context context, u policy, String publicKey) {
    }

    public void a(final l callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }
}
