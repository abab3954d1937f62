/*
 * Posted by the license manager for an unrecognised market code. When run, it shows a
 * service-center dialog using whatever context and handler the manager holds at that moment.
 */
package com.dravador.license;

/**
 * 알려지지 않은 마켓 체크
 *
 */
final class UnknownMarketRunnable implements Runnable
{
    /** DravaDorLicenseManager 객체 */
    final DravaDorLicenseManager manager;
    
    /**
     * 알려지지 않은 마켓 체크
     * @param man DravaDorLicenseManager
     */
    UnknownMarketRunnable(DravaDorLicenseManager man)
    {
        this.manager = man;
    }
    
    public final void run()
    {
        LicenseUtil.showDialog(manager.context, manager.handler, "Unknown Market type. Please call service center.");
    }
}
