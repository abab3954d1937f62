/*
 * Keeps one integer error code per string key in a static map shared by the whole process, so
 * every view that asks for the same slot id shares one state object. LGUDMPAdView writes the code
 * in reportError, reads it in scheduleRefresh and removes the entry in destroy. toString turns the
 * code into a label for logs.
 */
package kr.co.lanleno.dmpcontrol;

import java.util.HashMap;

public final class AdErrorState {
	private int errorCode = 0;
  	private static HashMap instances = new HashMap();  
  
  	/**
  	 * Creates the entry the first time a key is asked for, so a key never seen before reads as
  	 * code 0 (AD_OK). HashMap also accepts a null key, which reportMissingSlotId can pass.
  	 */
  	public static synchronized AdErrorState getInstance(String key) {
		AdErrorState instance = (AdErrorState) instances.get(key);
		if (instance == null) {
      			instance = new AdErrorState();
      			instances.put(key, instance);
    		}
    		return instance;
  	}
  
  	public static synchronized void removeInstance(String key) {
		if (instances == null) {
			return;
		}
		instances.remove(key);
  	}
  
	public final int getError() {
		return this.errorCode;	
	}
	
	public final void setError(int code) {
		this.errorCode = code;
	}
	
	public final String toString() {
		String str;
		
		switch (this.errorCode) {
        		case 0:
            			str = "AD_OK";
            			break;
        		case 1:
            			str = "AD_SERVER_DB_ERROR";
            			break;
        		case 2:
            			str = "AD_IMAGE_TRANS_ERROR";
            			break;
        		case 3:
            			str = "AD_INVALID_FORMAT";
            			break;
        		case 4:
            			str = "AD_NOT_SUPPORT_IMAGE";
            			break;
        		case 5:
            			str = "AD_NETWORK_ERROR";
            			break;
        		case 6:
            			str = "AD_REQUESTING";
            			break;
        		case 7:
            			str = "AD_INVALID_FORMAT";
            			break;
        		case 8:
            			str = "AD_UNKNOWN_ERROR";
            			break;
        		case 9:
            			str = "AD_REQUESTING";
            			break;
        		case 10:
            			str = "AD_DELIVERY_SERVER_ERROR";
            			break;
        		case 11:
            			str = "AD_SLOT_OR_OS_ERROR";
            			break;
        		// Any code not listed above, negative ones included, is labelled AD_UNKNOWN_ERROR.
        		default:
            			str = "AD_UNKNOWN_ERROR";
		}
		
		return str;
	}
}
