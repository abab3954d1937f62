/*
 * Main-thread step that installs a fetched ad, or reports the failure when the fetch returned
 * null. A new LGUDMPAdContainer is sized, colored, started and added centered to the view, and
 * then becomes adContainer. When the new container is not shown at once, the previous one is kept
 * in container. The finally block stamps lastRequestTime and clears the loading flag that
 * AdRequestThread set, so the next request can pass its checks.
 */
package kr.co.lanleno.dmpcontrol;

import android.widget.RelativeLayout;

import kr.co.lanleno.dmpcontrol.display.BaseDisplay;

final class AdDisplayTask implements Runnable
{
	final AdRequestThread requestThread;
	
	private final AdElement adElement;
	
	AdDisplayTask(AdRequestThread adRequestThread, AdElement adElem)
	{
		this.requestThread = adRequestThread;
		this.adElement = adElem;
	}
	
	@Override
	public final void run()
	{
		try
		{
			if(this.adElement != null)
			{
				LGUDMPAdContainer disp = null;
				
				try
				{
					this.adElement.setFree(requestThread.adView.closeButton);
					this.adElement.setHandler(requestThread.adView.handler);
					
					requestThread.adView.saveDeviceId(adElement.getDeviceId());
					
					// visibleFlag is true only for the first ad, when no container exists yet;
					// AdViewListener later uses it to choose between showing the WebView directly
					// and the flip animation.
					requestThread.adView.visibleFlag =  requestThread.adView.adContainer == null;  
					
					final int visibility = LGUDMPAdView.getInitialVisibility(requestThread.adView);
					disp = new LGUDMPAdContainer(adElement, requestThread.adView.getContext(), requestThread.adView.containerCallback);
					
					if(requestThread.adView.fullscreen)
					{
						disp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					}
					else
					{
						// Non-fullscreen containers keep any layout params they already have and
						// get wrap-content only when none are set, so the cast and addRule below
						// always have params to work on.
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)disp.getLayoutParams();
						if(layoutParams == null)
						{
							disp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
						}
					}
					
					disp.setBackgroundColor(requestThread.adView.getBackgroundColor());
					disp.setTextColor(requestThread.adView.getTextColor());
					disp.setVisibility(visibility);
					
					if(requestThread.adView.onAdListener != null)
					{
						try
						{
							requestThread.adView.post(new AdShowTask(this, adElement));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					final BaseDisplay controller = disp.getController();
					controller.start();
					
					// An existing container means an ad was already shown, so its tracker is
					// stopped before the view is attached.
					if(requestThread.adView.adContainer != null)
					{
						// 전시된후 Tracking stop처리.
						requestThread.adView.stopTracker();
						requestThread.adView.adContainer.attachView(requestThread.adView);
					}
					
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)disp.getLayoutParams();
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					requestThread.adView.addView(disp, param);
					
					if (requestThread.adView.visibleFlag == true) 
					{
						LGUDMPAdView.showContainer(requestThread.adView, disp);
					}
					else
					{
						requestThread.adView.container = requestThread.adView.adContainer;
					}
					
					requestThread.adView.adContainer = disp; 
				}
				catch(Exception ise)
				{
					LogUtils.logDebug("LGUDMPAdView", ise.toString());
				}
			}	
			else
			{
				try
				{
					// On a null ad the task waits one second, then reports the error code that
					// AdRequester stored for the slot.
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
				}
				
				requestThread.adView.reportError(requestThread.adView.slotId, AdErrorState.getInstance(requestThread.adView.slotId).getError());
				requestThread.adView.onLoadFailed();
			}
		}
		catch(Exception ise)
		{
			ise.printStackTrace();
		}
		finally
		{
			requestThread.adView.lastRequestTime = System.currentTimeMillis();
			requestThread.adView.loading.set(false);
		}
	}
}
