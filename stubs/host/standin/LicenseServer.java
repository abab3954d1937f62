package standin;

import com.dravador.crypto.FileCrypto;
import com.dravador.crypto.TextEncoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's licence server (GTC). /app?version=1&amp;data=... takes the encrypted
 * request and always refuses it: the reply, in the format the app reads (version=1&amp;data= the
 * encrypted key=value answer), says check_result=303, an app id the server does not know.
 */
public final class LicenseServer extends StandInServer {
    public LicenseServer() throws IOException {
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!request.path.equals("/app")) {
            return new Response(404, "text/plain", new byte[0]);
        }
        String asked = FileCrypto.decryptString(request.params("UTF-8").getOrDefault("data", ""));
        String appId = "";
        for (String pair : (asked == null ? "" : asked).split("&")) {
            if (pair.startsWith("app_id=")) {
                appId = pair.substring(7);
            }
        }
        String answer = "app_id=" + appId + "&check_result=303&check_date=" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        String reply = "version=1&data=" + TextEncoder.encode(FileCrypto.encryptToBytes(answer));
        return new Response(200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }
}
