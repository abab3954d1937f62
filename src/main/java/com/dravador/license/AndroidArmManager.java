/*
 * Runs a Market license check for the app after a delay. scheduleCheck must come first: it stores
 * the Context and Handler on this shared singleton, where runCheck and the result handlers later
 * read them. It then posts a MarketCheckTask, which calls runCheck on the handler's thread.
 * runCheck builds a new licenseChecker each time from the context, the package name, the device
 * identifier and the embedded public key, passes it the result handler, and drops the reference in
 * finally.
 */
package com.dravador.license;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.vending.licensing.a;
import com.android.vending.licensing.h;
import com.android.vending.licensing.l;
import com.android.vending.licensing.u;
import com.dravador.common.AppUtils;

/**
 * 안드로이드 마켓 라이선스 관리 클래스
 *
 */
public final class AndroidArmManager
{
	/** 싱글톤 객체 */
	private static AndroidArmManager instance = null;
	
    /** 라이선스 체크 인터페이스 */
    private h licenseChecker;

    /** 난독화 시드 */
    private static final byte[] saltBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** 컨텍스트 */
    Context context;
    /** 핸들러 */
    Handler handler;

    /**
     * 생성자
     */
    private AndroidArmManager() {}
    
    /**
     * 인스턴스를 반환한다.
     * @return AndroidArmManager
     */
    public static AndroidArmManager getInstance()
    {
    	// Lazily creates the single instance on the first request. Later calls return the same
    	// object, so a context and handler set by one caller are seen by all.
    	if (instance == null) {
    		instance = new AndroidArmManager();
    	}
		return instance;
    }
    
    /**
     * 라이선스 체크 인터페이스 클래스의 핸들을 해제한다.
     */
    private void releaseChecker()
    {
        if (licenseChecker != null) {
            licenseChecker = null;
        }
    }
    
	/**
	 * 라이선스 체크를 수행한다.
	 * @param context Context
	 * @param handler Handler
	 * @param msDelayTime long 라이선스 체크 수행지연시간(ms)
	 */
    public final void scheduleCheck(Context context, Handler handler, long msDelayTime)
	{
        this.context = context;
        this.handler = handler;

        // Only the delay is applied here; the check itself runs later in MarketCheckTask.run on
        // the handler's thread.
        handler.postDelayed(new MarketCheckTask(this), msDelayTime);
	}

	
	/**
	 * 라이선스 체크를 실행한다.
	 * @param resultHandler LicenseResultHandler
	 * @return boolean
	 */
	public final boolean runCheck(l resultHandler)
	{
	    // Stays true unless an exception escapes while the check is built or started;
	    // MarketCheckTask shows its no-Market dialog only on false.
	    boolean result = true;
		try {
		    final String deviceId = AppUtils.getDeviceUniqueId(context);
        	licenseChecker = new h(context, new u(context, new a(saltBytes,
        			context.getPackageName(), deviceId)),
        			// RSA 공개키
    		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAujn54keoXXmr1XM8Br8n+"
    		+ "qarVVCnrD10UpAwe9sgncj7IOttWQnpRnHBN5AhQkKrR44on9uLiOAjRDMjIEXE"
    		+ "IIBiulNOPIWfqdzxiJgrquO33VS/uNOxnnxD56vuWW2PElYfhs3IxBt12eJgu3WL"
    		+ "3IcN4VqUKv7AOPKj/7Onu7lhZaxqDYR/v2KGlpw3/c1Na0Sakxdn5EXFAd+a8nCh"
    		+ "fvSS/l1SOXax5C4fshKENBDFFV7TlqrvQp32rgiahzqyiNxRFjOBk46ms1sGfAVu"
    		+ "60Cs+Fx7cUKF/J2WHF3tg7JejHAlAr9C60Lc0kr6KVHy57FbqjIGND7d+k5t8WSxNw"
    		+ "IDAQAB");
        	licenseChecker.a(resultHandler);
		} catch (Exception e) {
			Log.e("AndroidArmManager", "runService", e);
			result = false;
		} finally {
	        // Runs even on failure, so licenseChecker never outlives one runCheck call.
	        releaseChecker();
		}
		return result;
	}
}
