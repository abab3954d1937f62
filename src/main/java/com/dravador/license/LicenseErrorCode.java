package com.dravador.license;

/**
 * 라이선스 에러 코드 Enumeration
 *
 */
public enum LicenseErrorCode
{
	/**
	 * 알 수 없는 오류가 발생한 경우
	 */
	UNKNOWN_ERROR,

	/**
	 * 클라이언트 통신 연결 오류
	 */
	C_CONNECTION_FAILED,

	/**
	 * 서버, 클라이언트 통신 Version 불일치
	 */
	S_INVALID_MSG_VERSION,

	/**
	 * 올바르지 않은 파라미터 수신
	 */
	S_INVALID_DATA,
	
	/**
	 * App ID 정보 오류
	 */
	S_INVALID_APP_ID,

	/**
	 * APP 버전 정보 오류
	 */
	S_INVALID_APP_VERSION,

	/**
	 * 기기 식별자 정보 오류
	 */
	S_INVALID_DEVICE_ID,

	/**
	 * 사용자 계정 정보 오류
	 */
	S_INVALID_USER_ID
	;
}
