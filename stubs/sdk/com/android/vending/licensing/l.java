package com.android.vending.licensing;

/**
 * Stand-in for the market licence client, under the client's own names: told the answer, a()
 * for not licensed, a(m) for an error.
 */
public interface l {
    void a();

    void a(m error);
}
