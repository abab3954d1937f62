/*
 * Two callbacks that TellaZoWebClient calls after each ad page load.
 */
package tellazo.siquis;

/**
 * Callbacks for the result of loading an ad.
 */
public interface TellaZoListener {	
	public void onAdLoaded();
	public void onAdFailed();
}
