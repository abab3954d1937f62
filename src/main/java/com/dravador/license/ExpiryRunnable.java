/*
 * Runs on the manager's handler after the requested delay. It shows an expiry dialog when
 * LicenseUtil.isExpired returns true for the configured number of days.
 */
package com.dravador.license;

/**
 * 유효기간 종료 체크
 *
 */
final class ExpiryRunnable implements Runnable
{
    /** 유효기간(일) */
    private final int days;
    
    /** DravaDorLicenseManager 객체 */
    final DravaDorLicenseManager manager;
    
    /**
     * 유효기간 종료 체크
     * @param man DravaDorLicenseManager 객체
     * @param expiryDays 유효기간(일)
     */
    ExpiryRunnable(DravaDorLicenseManager man, int expiryDays)
    {
        this.manager = man;
        this.days = expiryDays;
    }
    
    public final void run()
    {
        // Does nothing if the manager was released before this ran, because context is then null.
        if (manager.context != null && LicenseUtil.isExpired(manager.context, days)) {
            LicenseUtil.showDialog(manager.context, manager.handler, "Sorry, it's expired.");
        }
    }
}
