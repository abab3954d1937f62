/*
 * Runnable that AdMessageHandler posts after hiding the view; it calls the listener's onAdAttached
 * with the view, and does nothing when no listener is set.
 */
package kr.co.lanleno.dmpcontrol;

final class AdCloseTask implements Runnable
{
	final AdMessageHandler handler;
	
	AdCloseTask(AdMessageHandler adMessageHandler)
	{
		this.handler = adMessageHandler;
	}
	
	@Override
	public final void run()
	{
		if(handler.adView.onAdListener != null)
		{
			handler.adView.onAdListener.onAdAttached(handler.adView);
		}
	}
}
