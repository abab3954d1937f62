package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: banner sizes.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
