/*
 * Central entry point for license checks. init stores the Context and Handler and passes today's
 * date to LicenseUtil.saveInstalledDate. checkLicense then dispatches by market type, either to
 * the matching manager or to a runnable posted on that handler. Those runnables read context and
 * handler back from this singleton when they run, so init must precede checkLicense. release
 * clears both fields and calls LicenseUtil.cancelExit.
 */
package com.dravador.license;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravador.common.DateUtils;
import com.dravador.common.ParamMap;

/**
 * 모든 라이선스 관리를 위한 클래스
 */
public final class DravaDorLicenseManager
{
	/** 인스턴스 객체 */
	private static DravaDorLicenseManager instance = null;

    /** 컨텍스트 */
    Context context;
    /** 핸들러 */
    Handler handler;

	/**
	 * 생성자
	 */
	private DravaDorLicenseManager() {}

    /**
     * 인스턴스를 반환한다.
     * @return DravaDorLicenseManager
     */
    public static DravaDorLicenseManager getInstance()
    {
    	if (instance == null) {
    		instance = new DravaDorLicenseManager();
    	}
		return instance;
    }

	/**
	 * 라이선스를 체크한다.
	 * @param marketType int market 타입
	 * @param params ParamMap
	 */
    public final void checkLicense(int marketType, ParamMap params)
	{
        try {
    		// Without params every option falls back: no delay, zero expiry days, zero caching
    		// days, no callback and an empty AID. With params, an absent cachingDays becomes 30
    		// and an absent intervalDays becomes 0.
    		long msDelayTime = params == null ? 0 : params.getLong("msDelayTime");
    		int expiryDays = params == null ? 0 : params.getInt("intervalDays", 0);
    		int cachingDays = params == null ? 0 : params.getInt("cachingDays", 30);
    		Object gtcLicenseCallback = params == null ? null : params.getObject("gtcLicenseCallback");
    		String aid = params == null ? "" : params.getString("AID");

        	switch (marketType) {
        	case 91: // GTC 라이선스 서버
        	case 0: // 안드로이드 마켓
        		// Codes 91 and 0 share a case and are split here. Code 91 starts the GTC server
        		// check at once, ignoring msDelayTime, while code 0 schedules the Market check
        		// after that delay.
        		if (marketType == 91) {
        			try {
        	        	// 라이선스 체크 서비스 요청
	            		GtcLicenseData requestData = new GtcLicenseData(context);
	            		requestData.setCachingDays(cachingDays);
	            		// gtcLicenseCallback must be a LicenseListener or null; anything else
	            		// throws ClassCastException, which the inner catch only logs.
	            		GtcLicenseChecker gtcLicenseChecker = new GtcLicenseChecker(requestData, (LicenseListener) gtcLicenseCallback);

	            		gtcLicenseChecker.startCheck();
        			} catch (Exception e) {
        				Log.e("DravaDorLicenseManager", "runService", e);
        			}
        		} else {
        			AndroidArmManager.getInstance().scheduleCheck(context, handler, msDelayTime);
        		}
        		break;
        	case 1: // 티 스토어
        		ArmManager.getInstance().init(context, handler, msDelayTime, aid);
        		break;
        	case 2: // 오즈 스토어
        		OzStoreManager.getInstance().init(context, handler, msDelayTime, aid);
        		break;
        	case 3: // 올레 스토어
        		OllehManager.getInstance().init(context, handler, msDelayTime, aid);
        		break;
        	case -1: // 유효기간(만료일)
        		ExpiryRunnable expiryRunnable = new ExpiryRunnable(this, expiryDays);
        		// Example: intervalDays 30 with msDelayTime 2000 posts an ExpiryRunnable that
        		// tests expiry against 30 days two seconds later.
        		handler.postDelayed(expiryRunnable, msDelayTime);
        		break;
        	// Any other code, such as 5, posts UnknownMarketRunnable, which shows the
        	// unknown-market dialog after the delay.
        	default:
        		// 마켓 종류가 일치하지 않으면
	            UnknownMarketRunnable rn = new UnknownMarketRunnable(this);
	            handler.postDelayed(rn, msDelayTime);
        	}

        } catch (Exception e) {
            // Catches failures while reading params or posting, such as a null handler when init
            // was never called, and only logs them.
            Log.e("DravaDorLicenseManager", "postCheck", e);
        }
	}

    /**
     * 초기화 작업을 수행한다.
     * @param context Context
     * @param handler Handler
     */
    public final void init(Context context, Handler handler)
    {
    	this.context = context;
    	this.handler = handler;

        LicenseUtil.saveInstalledDate(this.context, DateUtils.today());
    }

    /**
     * 모든 라이선스 관리를 위한 클래스 핸들 해제.
     */
    public final void release()
    {
    	// Runnables posted earlier still read these fields, so after release they see a null
    	// context and handler.
    	this.context = null;
    	this.handler = null;

        LicenseUtil.cancelExit();
    }
}
