/*
 * Starts a license check against the GTC server and relays its outcome. startCheck clears the
 * previous result and error code, then runs a LicenseTask with the request data and this object as
 * its listener. Each callback keeps the latest result or error code and forwards it unchanged to
 * the caller's listener, which may be null.
 */
package com.dravador.license;

import android.util.Log;

/**
 * 전송라이선스 체크 클래스
 *
 */
public final class GtcLicenseChecker implements LicenseListener
{
	/** GtcLicenseResult */
	private GtcLicenseResult result;
	/** LicenseErrorCode */
	private LicenseErrorCode errorCode;

	/** GtcLicenseData */
	private GtcLicenseData data;

	/** LicenseListener */
	private LicenseListener listener;

	/**
	 * 전송라이선스 체크 클래스
	 * @param request GtcLicenseData
	 * @param licenseListener LicenseListener
	 */
	public GtcLicenseChecker(GtcLicenseData request, LicenseListener licenseListener)
	{
		data = request;
		listener = licenseListener;
	}

	/**
	 * 라이선스 체크를 실행한다.
	 */
	public final void startCheck()
	{
		// Cleared before the task starts, so values left over from an earlier check do not remain
		// while the new one runs.
		result = null;
		errorCode = null;

		LicenseTask task = new LicenseTask(this);
		task.execute(data);
	}

	public final void onErrorOccurred(LicenseErrorCode errcode)
	{
		Log.i("GtcLicenseChecker", String.format("onErrorOccurred=%s", errcode.toString()));
		errorCode = errcode;

		if (listener != null) {
			listener.onErrorOccurred(errcode);
		}
	}

	public final void onLicenseResult(GtcLicenseResult licenseResult)
	{
		result = licenseResult;

		if (listener != null) {
			listener.onLicenseResult(licenseResult);
		}
	}

	public final void onLicenseUpdate(GtcLicenseResult licenseResult)
	{
		result = licenseResult;

		if (listener != null) {
			listener.onLicenseUpdate(licenseResult);
		}
	}
}
