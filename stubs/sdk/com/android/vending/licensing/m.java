package com.android.vending.licensing;

/**
 * Stand-in for the market licence client, under the client's own names: why a check could not
 * be made.
 */
public enum m {
    INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
}
