package com.dravador.license;

/**
 * 서비스 바인딩 콜백 인터페이스
 *
 */
interface BindCallback
{
	/**
	 * 서비스 바인딩 결과를 처리한다.
	 * @param result 바인딩결과
	 */
	void onResult(boolean result);
}
