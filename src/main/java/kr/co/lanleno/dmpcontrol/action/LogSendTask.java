/*
 * Body of the log thread: it turns the action's URL into an HttpGet and sends it with a fresh
 * HttpClient set to LogAction's timeouts and UTF-8. It prints the body of a non-200 reply and then
 * shuts the client down. Request failures are caught and dropped, so nothing reports back to the
 * caller.
 */
package kr.co.lanleno.dmpcontrol.action;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.lanleno.dmpcontrol.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

final class LogSendTask
        implements Runnable
{
    final LogAction owner;

    LogSendTask(LogAction paramLogAction)
    {
        this.owner = paramLogAction;
    }

    @Override
    public final void run()
    {
        URL localURL = null;
        try
        {
            // A malformed URL leaves localURL null, and the task ends without a request.
            localURL = new URL(this.owner.url);
        }
        catch (MalformedURLException localMalformedURLException)
        {
            localMalformedURLException.printStackTrace();
        }
        if (localURL != null)
        {
            // The timeouts come from the static fields on LogAction, so changing them affects
            // every later request.
            BasicHttpParams localBasicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, LogAction.connectTimeout);
            HttpConnectionParams.setSoTimeout(localBasicHttpParams, LogAction.socketTimeout);
            HttpProtocolParams.setContentCharset(localBasicHttpParams, "UTF-8");
            DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient(localBasicHttpParams);
            HttpGet localHttpGet;
            try
            {
                // toURI rejects strings that URL accepted but that are not valid URIs, and the
                // task then returns before sending.
                localHttpGet = new HttpGet(localURL.toURI());
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
                return;
            }
            try
            {
                HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpGet);
                int status = localHttpResponse.getStatusLine().getStatusCode();
                // The body is read only for non-200 replies that have one, for debug output.
                if (status != 200 && localHttpResponse.getEntity() != null)
                {
                    String str = LogAction.readStream(localHttpResponse.getEntity().getContent(), "UTF-8");
                    LogUtils.logDebug("toLog", String.format("Log response[%d]: %s", new Object[] { Integer.valueOf(status), str }));
                }
            }
            catch (ClientProtocolException localClientProtocolException)
            {
            }
            catch (IllegalStateException | IOException | IllegalArgumentException localException)
            {
            }
            // Reached after a reply or after any caught request failure; each client serves one
            // request only.
            localDefaultHttpClient.getConnectionManager().shutdown();
        }
    }
}
