package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the market licence client, under the client's own names: the policy that keeps
 * the market's answers.
 */
public class u {
    final a obfuscator;

    public u(Context context, a obfuscator) {
        this.obfuscator = obfuscator;
    }
}
