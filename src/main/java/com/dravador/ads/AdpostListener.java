/*
 * Receives the adpost SDK's status callback and reports it to the controller.
 */
package com.dravador.ads;

final class AdpostListener implements com.nbpcorp.mobilead.sdk.a_2 {

    final AdpostAdapter owner;

    AdpostListener(AdpostAdapter adpostadapter) {
        owner = adpostadapter;
    }

    @Override
    public void a( int i)  {
        // Codes 0 and 104 count as success and are reported as a loaded banner. Any other code,
        // such as 103 mapping to 1, ends in onAdFailed, since only -99999 is checked.
        int errorCode;
        // Holds the adapter's lock while clearing interstitial and reporting.
        synchronized (owner) {
            owner.interstitial = false;
            // -99999: 광고 수신 성공
            if(i == 0 || i == 104) {
                errorCode = -99999;
            } else
            if(i == 103) {
                errorCode = 1;
            } else
            if(i == 101) {
                errorCode = 3;
            } else
            if(i == 102) {
                errorCode = 4;
            } else
            if(i == 3) {
                errorCode = 5;
            } else {
                errorCode = 99;
            }
            if(owner.listener != null)
                if(errorCode == -99999) {
                     owner.listener.onAdResult(owner, true, false);
                } else {
                     owner.listener.onAdFailed();
                }
        }
    }
}
