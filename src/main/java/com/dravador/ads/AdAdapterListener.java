package com.dravador.ads;

public abstract interface AdAdapterListener
{
	public abstract void onAdFailed();
	
	/**
	 * loaded false is handled like a failure. interstitial true records the show time instead of
	 * scheduling the next rotation.
	 */
	public abstract void onAdResult(AdAdapter adapter, boolean loaded, boolean interstitial);
}
