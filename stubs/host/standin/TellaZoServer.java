package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for TellaZo's ad server, a plain one: /api/tellazo.php (app_id, device_id and ver in
 * the query or a form body) answers a placeholder banner page for the app, or "NO ADD" without an
 * app id or for the app id "none".
 */
public final class TellaZoServer extends StandInServer {
    /** The app ids asked for. */
    public final List<String> apps = new CopyOnWriteArrayList<>();

    public TellaZoServer() throws IOException {
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!request.path.equals("/api/tellazo.php")) {
            return new Response(404, "text/plain", new byte[0]);
        }
        Map<String, String> params = request.params("UTF-8");
        params.putAll(request.form("UTF-8"));
        String app = params.getOrDefault("app_id", "");
        apps.add(app);
        String page = app.isEmpty() || app.equals("none") ? "<html><body>NO ADD</body></html>"
                : "<html><body style=\"background:#3060c0;color:#fff\">TellaZo ad for " + app + "</body></html>";
        return new Response(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
