/*
 * Turns adapter callbacks into controller actions: any failure or unloaded result queues an
 * immediate reload, while a loaded ad is shown and clears interstitialPending so later reloads ask
 * for banners.
 */
package com.dravador.ads;

final class AdControllerListener implements AdAdapterListener {

	final AdController controller;
	
    AdControllerListener(AdController adcontroller) {
        controller = adcontroller;
    }
	
	public void onAdFailed() {
		controller.scheduleLoad(0);
	}

	public void onAdResult(AdAdapter selectedAdapter, boolean isComplete, boolean isInterstitial) {
		
        if(!isComplete || selectedAdapter == null)
        {
            controller.scheduleLoad(0);
            return;
        }
        
		controller.updateVisibility(selectedAdapter);
        controller.interstitialPending = false;
        // Interstitials only stamp the shared cooldown time; banners queue the next rotation after
        // the unit's impressionSec.
        if(isInterstitial)
            AdController.lastShownTime = System.currentTimeMillis();
        else
            controller.scheduleLoad(selectedAdapter.getConfig().impressionSec);
	}

}
