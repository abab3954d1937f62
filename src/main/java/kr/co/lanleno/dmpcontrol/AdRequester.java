/*
 * Builds a GET request for one slot from fixed and caller parameters, runs it with Apache
 * HttpClient under 10-second connect and socket timeouts, and parses the body into an AdElement.
 * Failures return null, most of them after recording an error code in the slot's AdErrorState,
 * which AdDisplayTask reads when it receives null. The client's connection manager is shut down in
 * finally on every path, including the early returns.
 */
package kr.co.lanleno.dmpcontrol;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 광고지면(슬롯)에 대한 광고 요청을 수행한다.
 * 
 * AdRequestThread에서 사용한다.
 * AdElement 타입을 반환한다.
 * 
 */
public final class AdRequester
{
	/** 요청 제한시간 **/
	private static int connectTimeout = 10000; // ms
	private static int socketTimeout = 10000; // ms
	
	/**
	 * Reads the whole stream as text and falls back to the platform charset when the named one is
	 * unsupported. Line breaks are dropped, because readLine strips them and the lines are
	 * appended as they are. A read error ends the loop and returns whatever was read so far.
	 */
	private static String readStream(InputStream is, String encoding) 
	{
        InputStreamReader isr;
	    try 
	    {
            isr = new InputStreamReader(is, encoding);
        } 
        catch (UnsupportedEncodingException uee) 
        { 
            isr = new InputStreamReader(is); 
        }

		BufferedReader br = new BufferedReader(isr);
	    StringBuilder sb = new StringBuilder();
	    while (true) 
	    {
	    	String line;
	    	try
	    	{
	    		line = br.readLine();
	    	}
	    	catch(IOException ioe)
	    	{
	    		break;
	    	}
	    	
	    	if(line == null)
	    	{
	    		break;
	    	}
			
	    	sb.append(line);
	    }
	    
	    try 
	    { 
	    	is.close(); 
	    } 
	    catch (IOException ioe) 
	    {       
	    }

	    return sb.toString();
	}
	
    /**
     * Returns null on every failure; the status, network and empty-body paths also set an error
     * code for the slot.
     */
    public static AdElement requestAd(String deliveryURL, String slotId, boolean houseAd, String deviceId)
    {
    	AdElement ad = null;

    	//HTTP 요청을 위한 환경 설정
		HttpParams httpParameters = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		final HttpGet httpGet;
		HttpResponse httpResponse = null;
		HttpEntity entity = null;
		String result;
		
		// 요청 URL이 없으면 기본 URL 사용
		if(TextUtils.isEmpty(deliveryURL))
		{
			// An empty deliveryURL is replaced by a server base taken from a system property, with
			// a built-in default, plus a fixed path.
			deliveryURL = System.getProperty("uplus.server", "http://adserver.example") + "/cd/cdNavi/retrieveAdnPortal.dmd";
		}
		
		// 최종 DMP 광고 요청 URL.
		String formatString = "%s?%s";
		
		// 요청 파라미터 구성
		StringBuilder requestParam = new StringBuilder();
		LogUtils.init();
		String deviceModel = LogUtils.getDeviceModel();
		// Parameters are appended as &key=value in this order, so the query itself starts with
		// '&'; for slot S1 with houseAd false the URL ends
		// '?&var01=3.0&var02=S1&var04=&var05=...&var07=FALSE&var08=Android&var09=...'.
		appendParam(requestParam,  "var01", "3.0");
		appendParam(requestParam,  "var02", slotId);
		appendParam(requestParam,  "var04", "");
		appendParam(requestParam,  "var05", TextUtils.isEmpty(deviceModel) ? "" : deviceModel);
		appendParam(requestParam,  "var07", houseAd ? "TRUE" : "FALSE");
		appendParam(requestParam,  "var08", "Android");
		appendParam(requestParam,  "var09", deviceId);
		
		String req = String.format(formatString, deliveryURL, requestParam.toString());
		
		LogUtils.logDebug("LGUDMPAdRequester", "deliveryURL: " + req);
		httpGet = new HttpGet(req);
		
		try 
		{
			// execute이후 서버에 단말 정보와 광고요청정보가 전달이된다.
			httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			
			// 서버로부터 응답받은 정보 중 response를 받는 부분
			entity = httpResponse.getEntity();
			if(entity == null)
			{
				// A missing entity is raised as IllegalArgumentException, so it falls into the
				// catch below and sets the same error code as the other response failures.
				throw new IllegalArgumentException("HTTP entity may not be null");
			}
			
			String receivedEncoding = null;
			
			// The charset comes from the first element of the Content-Type header; when it is
			// absent or empty, UTF-8 is used.
			if(entity.getContentType() != null)
			{
				HeaderElement[] values = entity.getContentType().getElements();
				if (values.length > 0)
				{
					NameValuePair param = values[0].getParameterByName("charset");
					if(param != null)
					{
						receivedEncoding = param.getValue();
					}
				}
			}
			
			String encoding = TextUtils.isEmpty(receivedEncoding) ? HTTP.UTF_8 : receivedEncoding;
			
			if(status == HttpStatus.SC_OK) // 200
			{
				InputStream is = httpResponse.getEntity().getContent();
				// Content length is read before the body. A reported length of zero makes the
				// method return null after reading, while -1 for an unknown length passes the
				// check.
				int length = (int) httpResponse.getEntity().getContentLength();
				result = readStream(is, encoding);
				
				// XML이 아니고 HTML 경우 광고 없음으로 처리.
				if(result.indexOf("<html>") >= 0)
				{
					AdErrorState.getInstance(slotId).setError(1);
					return ad;
				}
				
				if(length == 0)
				{
					LogUtils.logError("LGUDMPAdRequester", "The HTTP response is too long.");
					return ad;
				}
			}
			else
			{
				// Non-200 statuses map to slot error codes: 300 to 1, 310 to 4, 320 to 10, 330 to
				// 11, and anything else, such as 404, to 8.
				switch(status)
				{
				case 300:
					AdErrorState.getInstance(slotId).setError(1);
					break;
				case 310:
					AdErrorState.getInstance(slotId).setError(4);
					break;
				case 320:
					AdErrorState.getInstance(slotId).setError(10);
					break;
				case 330:
					AdErrorState.getInstance(slotId).setError(11);
					break;
				default:
					AdErrorState.getInstance(slotId).setError(8);
					break;
				}
				
				return ad;
			}
		}
		catch (ClientProtocolException e)
		{
			LogUtils.logException("LGUDMPAdRequester", "Http protocol error occured.", e);
			AdErrorState.getInstance(slotId).setError(5);
			return ad;
		}
		catch (IllegalStateException | IllegalArgumentException e)
		{
			LogUtils.logException("LGUDMPAdRequester", "Could not get a HTTP response from the server.", e);
			AdErrorState.getInstance(slotId).setError(5);
			return ad;
		}
		catch (IOException e)
		{
			LogUtils.logException("LGUDMPAdRequester", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", e);
			AdErrorState.getInstance(slotId).setError(5);
			return ad;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		// result is reached only after a 200 response, so it is always assigned here; an empty
		// body sets error 8, while a parse failure in AdElement.create returns null without
		// setting an error.
		if(!TextUtils.isEmpty(result))
		{
			try
			{
				ad = AdElement.create(slotId, deliveryURL, houseAd, result);
			}
			catch(Exception e)
			{
				LogUtils.logException("LGUDMPAdRequester", "createAdElem Error", e);
				ad = null;
			}
		}
		else 
		{
			AdErrorState.getInstance(slotId).setError(8);
		}
			
		return ad;
    }
    
	/**
	 * 요청 파라미터를 URL 인코딩하여 추가한다.
	 * @param builder
	 * @param key
	 * @param value
	 */
	private static void appendParam(StringBuilder builder, String key, String value) {
		
		try {
			
			// Empty or null values still emit the key with an empty value, for example '&var04='.
			if(TextUtils.isEmpty(value) == true)
			{
				builder.append("&").append(URLEncoder.encode(key,"UTF-8")).append("=");
			}
			else
			{
				builder.append("&").append(URLEncoder.encode(key,"UTF-8")).append("=")
						.append(URLEncoder.encode(value,"UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
}
