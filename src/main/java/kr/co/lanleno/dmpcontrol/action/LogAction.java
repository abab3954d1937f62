/*
 * Sends a one-shot GET to a log URL in the background: doAction checks the URL and starts a new
 * thread running LogSendTask. That task reads the URL and both timeouts from here, and uses
 * readStream to print error replies.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import kr.co.lanleno.dmpcontrol.LogUtils;

public final class LogAction extends BaseAction
{
    /**
     * Shared by every LogSendTask; HttpClient reads 0 as an infinite timeout.
     */
    static int connectTimeout = 0;
    static int socketTimeout = 0;
    String url;

    public LogAction(String paramString)
    {
        // No ad content is kept, so getContent returns null for a LogAction and only the URL is
        // used.
        super(null);
        this.url = paramString;
    }

    // Reads the stream into one string, falling back to the default charset
    static String readStream(InputStream paramInputStream, String paramString)
    {
        InputStreamReader localInputStreamReader;
        try
        {
            localInputStreamReader = new InputStreamReader(paramInputStream, paramString);
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
            localInputStreamReader = new InputStreamReader(paramInputStream);
        }
        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        StringBuilder localStringBuilder = new StringBuilder();
        try
        {
            while (true)
            {
                // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
                String str = localBufferedReader.readLine();
                if (str == null) {
                    break;
                }
                localStringBuilder.append(str);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // The stream is closed here even after a read error, and a failure to close is only
            // printed.
            paramInputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return localStringBuilder.toString();
    }

    @Override
    public final void doAction(View paramView)
    {
        if (!TextUtils.isEmpty(this.url))
        {
            LogUtils.logDebug("toLog", String.format("Log url: %s", new Object[] { this.url }));
            // Each call starts a fresh thread, so the caller does not wait on the network.
            new Thread(new LogSendTask(this)).start();
        }
    }
}
