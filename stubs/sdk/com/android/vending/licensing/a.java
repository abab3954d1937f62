package com.android.vending.licensing;

/**
 * Stand-in for the market licence client, under the client's own names: the obfuscator of the
 * cached licence, keyed by a salt, the package and the device.
 */
public class a {
    final String packageName;

    public a(byte[] salt, String packageName, String deviceId) {
        this.packageName = packageName;
    }
}
