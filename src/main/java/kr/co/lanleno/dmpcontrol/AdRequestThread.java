/*
 * Background thread that fetches one ad and passes it to the view's handler. It skips the request
 * when a load is already running with no retries pending, or when the previous request finished
 * within retryDelay. Otherwise it checks the slot id, fetches with AdRequester and posts an
 * AdDisplayTask. A null result is posted as well, and AdDisplayTask turns it into an error report.
 */
package kr.co.lanleno.dmpcontrol;

final class AdRequestThread extends Thread
{
	final LGUDMPAdView adView;
	
	AdRequestThread(LGUDMPAdView adView)
	{
		this.adView = adView;
	}
	
	@Override
	public final void run()
	{
		LogUtils.logDebug("LGUDMPAdView", "isProcessing check : " + adView.loading.get() + " , " + adView.retryCount + " , " + (System.currentTimeMillis() - adView.lastRequestTime));
		
		if((adView.loading.getAndSet(true) == true && adView.retryCount == 0) || System.currentTimeMillis() - adView.lastRequestTime <= adView.retryDelay)
		{
			LogUtils.logDebug("LGUDMPAdView", "isProcessing passed");
		}
		else
		{
			if(!adView.reportMissingSlotId())
			{
				AdElement adElem;
				
				adView.reportError(adView.slotId, 6);
				adView.getContext();
				// retrieveAd.
				adElem = AdRequester.requestAd(adView.deliveryURL, adView.slotId, adView.houseAD, adView.deviceId);
				
				//광고 전시 및 설정 
				adView.handler.post(new AdDisplayTask(this, adElem));
			}
		}
	}
}
