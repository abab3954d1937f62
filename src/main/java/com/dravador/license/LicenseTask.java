/*
 * Runs a license check off the main thread: doInBackground takes a GtcLicenseData, buildUrl
 * URL-encodes its fields into a query string, encrypts it with FileCrypto, text-encodes the bytes
 * and appends them to the server address, readResponse sends the request and joins the body lines,
 * and the text is parsed into a GtcLicenseResult. onPostExecute maps the result's check code onto
 * the listener: 100 goes to onLicenseResult, 200 to onLicenseUpdate, 301 to 306 to specific server
 * errors, anything else to UNKNOWN_ERROR, and a null result to a connection failure.
 */
package com.dravador.license;

import android.os.AsyncTask;
import android.util.Log;

import com.dravador.crypto.FileCrypto;
import com.dravador.crypto.TextEncoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 라이센스 확인 모듈
 * 
 * {@link #execute(Object[] request)}를 통해 라이센스 요청을 보냄
 * 
 */
public final class LicenseTask extends AsyncTask {
	private LicenseListener listener = null;

	public LicenseTask(LicenseListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns null when the response is missing or parsing throws; a null URL from buildUrl also
	 * ends here as null, because readResponse catches the failure.
	 */
	private final static GtcLicenseResult requestLicense(GtcLicenseData lr) {
		GtcLicenseResult lresp = null;
		try {
			URL url = buildUrl(lr);

			String respData = readResponse(url);
			if (respData != null) {
				lresp = new GtcLicenseResult(respData);
			}
		} catch (Exception e) {
			Log.e("LicenseTask", e.getMessage(), e);
		}
		return lresp;
	}

	private final static String readResponse(URL url) {
		String result = null;

		HttpURLConnection con = null;
		try {
			StringBuffer sb = new StringBuffer();
			con = (HttpURLConnection) url.openConnection();
			if (con != null) {
				// setup
				con.setConnectTimeout(3000);
				con.setUseCaches(false);
				// getResponseCode sends the request; any status other than 200 yields null, and
				// the finally block still disconnects.
				int code = con.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					Log.w("LicenseTask",
							String.format("ErrorResponseCode=%d", code));
					return null;
				}
				// request and read
				BufferedReader br = new BufferedReader(
						new InputStreamReader(con.getInputStream(), "UTF-8"));
				for (;;) {
					String line = br.readLine();
					if (line == null)
						break;
					// Lines are joined without separators, so line breaks in the body are dropped.
					sb.append(line);
				}
			}
			// If openConnection returned null, the empty buffer gives an empty string rather than
			// null.
			result = sb.toString();
		} catch (Exception e) {
			Log.e("LicenseTask", e.getMessage(), e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/**
	 * 라이센스서버에 접속을 위한 URL 생성
	 * 
	 * @param lr
	 *            app id, version, device id, user id, 요청일 필요
	 * @return URL instance, 생성 실패 시 null
	 */
	private final static URL buildUrl(GtcLicenseData lr) {
		URL url = null;
		try {
			String rawData = String
					.format("app_id=%s&app_version=%s&device_id=%s&user_id=%s&req_date=%s",
							URLEncoder.encode(lr.getAppId(), "UTF-8"),
							URLEncoder.encode(lr.getAppVersion(), "UTF-8"),
							URLEncoder.encode(lr.getDeviceId(), "UTF-8"),
							URLEncoder.encode(lr.getUserId(), "UTF-8"),
							URLEncoder.encode(lr.getRequestDate(), "UTF-8"));
			String crypteddata = TextEncoder.encode(FileCrypto.encryptToBytes(rawData));
			// The server base comes from the license.server system property, with a fixed default;
			// the message version is always 1.
			String query = String.format("%s/app?version=%d&data=%s",
					System.getProperty("license.server", "http://license-server.example"), Integer.valueOf(1), crypteddata);
			url = new URL(query);
		} catch (UnsupportedEncodingException e) {
		} catch (MalformedURLException e) {
		}
		// Null when UTF-8 encoding or URL construction fails, since both exceptions are swallowed
		// without logging.
		return url;
	}

	@Override
	protected final Object doInBackground(Object... s) {
		// Only the first argument is used, and it must be a GtcLicenseData or the cast throws.
		return requestLicense((GtcLicenseData) s[0]);
	}

	@Override
	protected final void onCancelled() {
		Log.w("LicenseTask", "onCancelled");
	}

	@Override
	protected final void onPostExecute(Object o) {
		// Null means requestLicense failed at some step, which is reported as a connection
		// failure.
		GtcLicenseResult lr = (GtcLicenseResult) o;
		if (listener != null) {
			if (lr == null) {
				listener
						.onErrorOccurred(LicenseErrorCode.C_CONNECTION_FAILED);
			} else {
				// 구분하여 정상 응답인 경우 다음 처리로 넘기고
				// 그렇지 않으면 오류를 전달
				String code = lr.getCheckResult();
				if ("100".equals(code)) {
					listener.onLicenseResult(lr);
				} else if ("200".equals(code)) {
					listener.onLicenseUpdate(lr);
				} else {
					// 이하 서버 오류
					LicenseErrorCode le;
					// For example, a check code of "304" becomes S_INVALID_APP_VERSION and is
					// passed to onErrorOccurred.
					if ("301".equals(code)) {
						le = LicenseErrorCode.S_INVALID_MSG_VERSION;
					} else if ("302".equals(code)) {
						le = LicenseErrorCode.S_INVALID_DATA;
					} else if ("303".equals(code)) {
						le = LicenseErrorCode.S_INVALID_APP_ID;
					} else if ("304".equals(code)) {
						le = LicenseErrorCode.S_INVALID_APP_VERSION;
					} else if ("305".equals(code)) {
						le = LicenseErrorCode.S_INVALID_DEVICE_ID;
					} else if ("306".equals(code)) {
						le = LicenseErrorCode.S_INVALID_USER_ID;
					} else {
						le = LicenseErrorCode.UNKNOWN_ERROR;
					}
					listener.onErrorOccurred(le);
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object... s) {
	}

}
