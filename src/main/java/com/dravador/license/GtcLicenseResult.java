/*
 * Parses the server's license reply, a query string of key=value pairs, into fields. Plain pairs
 * are URL-decoded and stored by setField. The data pair is kept raw, decrypted with
 * FileCrypto.decryptString and parsed the same way, so its values overwrite any plain value under
 * the same key. checkResult carries the outcome, including the local codes 301 for a version other
 * than 1 and 302 for a reply without data.
 */
package com.dravador.license;

import com.dravador.common.NumberUtils;

import android.util.Log;

import com.dravador.crypto.FileCrypto;

import java.net.URLDecoder;

/**
 * 전송라이선스 결과 데이터 수신 클래스
 *
 */
public final class GtcLicenseResult
{
	/** version */
	private int version;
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

	/** 체크결과 */
	private String checkResult;
	/** 체크일 */
	private String checkDate;

	/**
	 * 라이선스 결과 데이터 수신 클래스
	 * @param query String
	 */
	public GtcLicenseResult(String query)
	{
		parseQuery(query);
	}

	/**
	 * 쿼리 문자열을 분석하여 멤버변수에 값을 저장한다.
	 * @param query String
	 */
	private void parseQuery(String query)
	{
		// Null or empty input leaves every field at its default, so getCheckResult returns null.
		if (query == null || query.length() == 0) {
			return;
		}

		String decrypted = null;

		final String[] params = query.split("&");
		for (int i = 0; i < params.length; i++) {
			// Splits at the first '=' only, so an '=' inside a value stays part of the value.
			final String[] keyValue = params[i].split("=", 2);
			if (keyValue.length > 0 && keyValue[0] != null && keyValue[0].length() != 0) {
				if ("data".equals(keyValue[0])) {
					// Unlike the other values, this one is not URL-decoded before decryption.
					decrypted = keyValue[1];
				} else {
					setField(keyValue[0], keyValue.length >= 2 ? URLDecoder.decode(keyValue[1]) : null);
				}
			}
		}

		// Set before decryption, so a check_result inside data replaces 301. The 302 below is
		// final, because parsing stops there.
		if (version != 1) {
			checkResult = "301";
		}

		if (decrypted == null) {
			checkResult = "302";
			return;
		}

		decrypted = FileCrypto.decryptString(decrypted);
		Log.i("GtcLicenseResult", String.format("decoded=%s", decrypted));

		final String[] keyValues = decrypted.split("&");
		for (int i = 0; i < keyValues.length; i++) {
			final String[] keyValue = keyValues[i].split("=", 2);
			// Inner pairs with an empty key or value are skipped. Example: the decrypted text
			// check_result=0&check_date= sets checkResult to "0" and leaves checkDate unchanged.
			if (keyValue.length >= 2 && keyValue[0] != null && keyValue[0].length() != 0 && keyValue[1] != null && keyValue[1].length() != 0) {
				Log.i("GtcLicenseResult", String.format("[%s]=[%s]", keyValue[0], keyValue[1]));
				setField(keyValue[0], URLDecoder.decode(keyValue[1]));
			}
		}
	}

	/**
	 * keyValue 쌍을 분석하여 해당 멤버변수에 저장한다.
	 * @param key String
	 * @param value String
	 */
	private void setField(String key, String value)
	{
		// parse query
		if ("version".equals(key)) {
			// Unrecognised keys fall through and are ignored. version is parsed with 0 as the
			// default, which parseQuery then treats as not 1.
			version = NumberUtils.parseIntOrDefault(value, 0);
		} else if ("app_id".equals(key)) {
			appId = value;
		} else if ("app_version".equals(key)) {
			appVersion = value;
		} else if ("device_id".equals(key)) {
			deviceId = value;
		} else if ("user_id".equals(key)) {
			userId = value;
		} else if ("req_date".equals(key)) {
			requestDate = value;
		} else if ("check_result".equals(key)) {
			checkResult = value;
		} else if ("check_date".equals(key)) {
			checkDate = value;
		}
	}

	/**
	 * 체크 결과를 반환한다.
	 * @return String
	 */
	public final String getCheckResult()
	{
		return checkResult;
	}

}
