/*
 * Collects the fields of one license request at construction: the package name as app ID, its
 * version code, the device identifier, an empty user ID and the request time. Getters replace a
 * null field with a fixed placeholder, so every getter except getRequestDate returns non-null
 * text. Caching days are set separately by the manager after construction.
 */
package com.dravador.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dravador.common.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 전송라이선스 요청 데이터 전송 클래스
 *
 */
public final class GtcLicenseData
{
	/** DateFormat */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /** Context */
    private Context context;

    /** app_id */
    private String appId;
    /** app_version */
    private String appVersion;
    /** device_id */
    private String deviceId;
    /** user_id */
    private String userId;
    /** req_date */
    private String requestDate;
    /** cachingDays */
    private int cachingDays;

    /**
     * 전송라이선스 요청 데이터 전송 클래스
     * @param context Context
     */
    public GtcLicenseData(Context context) {

		this.context = context;
		this.appId = this.context.getPackageName();
		this.appVersion = getVersionCode(context, appId);
		this.deviceId = AppUtils.getDeviceUniqueId(context);
		// Set to empty, so getUserId returns an empty string rather than its placeholder.
		this.userId = "";
		// Formatted as a 14-digit yyyyMMddHHmmss stamp in the default time zone. It is fixed at
		// construction, so reusing the object keeps the same request time.
		this.requestDate = dateFormat.format(new Date());
    }

    /**
     * 패키지의 버전 코드를 반환한다.
     * @param context Context
     * @param packageName String 패키지 이름
     * @return String
     */
    private static String getVersionCode(Context context, String packageName)
    {
    	// Stays empty when the package is not found; otherwise the int is turned to text, so
    	// versionCode 12 becomes "12".
    	String versionCode = "";

    	try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("GtcLicenseData", "Package not found. could not get version code.");
		}

        return versionCode;
    }

	/**
	 * @return the app_id
	 */
	public final String getAppId()
	{
		return appId == null ? "NULL_APP_ID" : appId;
	}

	/**
	 * 캐싱 일자를 설정한다.
	 * @param cachingDays int 캐싱 일자
	 */
	public final void setCachingDays(int cachingDays)
	{
		this.cachingDays = cachingDays;
	}

	/**
	 * @return the app_version
	 */
	public final String getAppVersion()
	{
		return appVersion == null ? "UNKNOWN_APP_VERSION" : appVersion;
	}

	/**
	 * @return the device_id
	 */
	public final String getDeviceId()
	{
		return deviceId == null ? "UNKNOWN_DEVICE_ID" : deviceId;
	}

	/**
	 * @return the user_id
	 */
	public final String getUserId()
	{
		return userId == null ? "UNKNOWN_USER_ID" : userId;
	}

	/**
	 * @return the req_date
	 */
	public final String getRequestDate()
	{
		return requestDate;
	}

}
