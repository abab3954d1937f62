package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: a request for an ad, and why one can fail.
 */
public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
}
