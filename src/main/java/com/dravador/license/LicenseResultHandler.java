/*
 * Receives the outcome of the Market license check started by runCheck and turns it into a dialog.
 * It uses the context and handler stored on the AndroidArmManager, reached through the owning
 * MarketCheckTask. The stored context must be an Activity, because both callbacks cast it to check
 * whether it is finishing and show nothing if it is.
 */
package com.dravador.license;

import android.app.Activity;

import com.android.vending.licensing.l;
import com.android.vending.licensing.m;

/**
 * 안드로이드 마켓 라이선스 체크 결과 처리 클래스
 *
 */
final class LicenseResultHandler implements l
{
	final MarketCheckTask parentTask;
	
    LicenseResultHandler(MarketCheckTask parentTask)
    {
    	this.parentTask = parentTask;
    }
    
    /**
     * 사용이 허가되지 않은 경우 안내 메시지를 보여준다.
     */
    @Override
    public final void a()
    {
        if(!((Activity)parentTask.manager.context).isFinishing()) {
	        LicenseUtil.showDialog(parentTask.manager.context, parentTask.manager.handler,
	        		"Sorry, you don't allowed to use this package.");
        }
    }

    /**
     * 라이선스 체크 오류 시 오류 메시지를 보여준다.
     * @param errorCode 오류 코드
     */
    @Override
    public final void a(m errorCode)
    {
        if(((Activity)parentTask.manager.context).isFinishing())
        	return;

        String result = null;
        // Each known error constant maps to a fixed message; any other constant falls to default,
        // which appends its name to the text.
        switch (errorCode) {
        case MISSING_PERMISSION:
        	result = "App must request com.android.vending.CHECK_LICENSE permission.";
        	break;
        case INVALID_PUBLIC_KEY:
        	result = "Supplied public key is invalid.";
        	break;
        case CHECK_IN_PROGRESS:
        	result = "A previous check request is already in progress.\nOnly one check is allowed at a time.";
        	break;
        case NON_MATCHING_UID:
        	result = "Requested for a package that is not matching UID of the current app.";
        	break;
        case NOT_MARKET_MANAGED:
        	result = "Market does not know about the package.";
        	break;
        case INVALID_PACKAGE_NAME:
        	result = "Package is not installed.";
        	break;
    	default:
    		result = "Unknown errorCode=" + errorCode;
        }
        
        // Whichever message the switch chose is shown once, through the manager's current context
        // and handler.
        LicenseUtil.showDialog(parentTask.manager.context, parentTask.manager.handler, result);
    }

}
