package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK: what an ad request asks for.
 */
public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
