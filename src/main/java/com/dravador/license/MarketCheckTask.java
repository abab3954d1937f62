/*
 * Runs on the handler after the scheduled delay. It starts the Market check with a new
 * LicenseResultHandler, which reaches the manager through this task, and shows a dialog when
 * runCheck reports that the check could not start.
 */
package com.dravador.license;

/**
 * 안드로이드 마켓 체크 클래스
 *
 */
final class MarketCheckTask implements Runnable
{
	/** AndroidArmManager */
	final AndroidArmManager manager;
	
	/**
	 * 안드로이드 마켓 체크 클래스
	 * @param man AndroidArmManager
	 */
	MarketCheckTask(AndroidArmManager man)
	{
		manager = man;
	}
	
	public final void run()
	{
		if (! manager.runCheck(new LicenseResultHandler(this))) {
	        LicenseUtil.showDialog(manager.context, manager.handler,
	        		"There is no Android Market program. Please upgrade your phone's OS.");
		}
	}
}
