package com.dravador.license;

/**
 * 라이선스 결과 리스너 클래스
 *
 */
public interface LicenseListener
{
	/**
	 * 라이선스 체크 에러를 처리한다.
	 * @param errorCode LicenseErrorCode
	 */
	void onErrorOccurred(LicenseErrorCode errorCode);
	
	/**
	 * 라이선스 체크 결과를 처리한다.
	 * @param licenseResult GtcLicenseResult
	 */
	void onLicenseResult(GtcLicenseResult licenseResult);
	
	/**
	 * 라이선스 버전업 여부를 처리한다.
	 * @param licenseResult GtcLicenseResult
	 */
	void onLicenseUpdate(GtcLicenseResult licenseResult);
}
