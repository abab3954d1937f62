/*
 * Runnable that passes an error code from a handler message to the listener's onAdProgress; it
 * does nothing when no listener is set.
 */
package kr.co.lanleno.dmpcontrol;

final class AdErrorTask implements Runnable
{
	final AdMessageHandler handler;
	
	private final int errorCode;
	
	AdErrorTask(AdMessageHandler adMessageHandler, int errorCode)
	{
		this.handler = adMessageHandler;
		this.errorCode = errorCode;
	}
	
	@Override
	public final void run()
	{
		if(handler.adView.onAdListener != null)
		{
			handler.adView.onAdListener.onAdProgress(errorCode);
		}
	}
}
