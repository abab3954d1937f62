package com.nbpcorp.mobilead.sdk;

/**
 * Stand-in for the Adpost SDK's listener, under the SDK's own name: told each request's result
 * code (0 filled).
 */
public interface a_2 {
    void a(int code);
}
