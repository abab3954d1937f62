package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Uplus ad server, a plain one over a folder: the delivery URL
 * (/cd/cdNavi/retrieveAdnPortal.dmd?var02=SLOT...) answers SLOT.json, the ad reply in the SDK's
 * JSON format with ${server} standing for this server's address, with the status in
 * SLOT.status when there is one, or an HTML page (no ad) for an unknown slot. /files/NAME serves
 * the folder's banner, landing and video files; any other path is a log ping, answered and kept.
 */
public final class UplusAdServer extends StandInServer {
    private final File root;
    /** The paths and queries of the log pings received. */
    public final List<String> pings = new CopyOnWriteArrayList<>();

    public UplusAdServer(File root) throws IOException {
        this.root = root;
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (request.path.equals("/cd/cdNavi/retrieveAdnPortal.dmd")) {
            String slot = request.params("UTF-8").getOrDefault("var02", "").replaceAll("[^A-Za-z0-9_-]", "");
            File reply = new File(root, slot + ".json");
            File status = new File(root, slot + ".status");
            if (!reply.isFile()) {
                return new Response(200, "text/html", "<html><body>no ad</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String json = new String(Files.readAllBytes(reply.toPath()), StandardCharsets.UTF_8).replace("${server}", url());
            int code = status.isFile() ? Integer.parseInt(new String(Files.readAllBytes(status.toPath())).trim()) : 200;
            return new Response(code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
        if (request.path.startsWith("/files/")) {
            File file = new File(root, request.path.substring(7));
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                return new Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
            return new Response(404, "text/plain", new byte[0]);
        }
        pings.add(request.path + (request.query.isEmpty() ? "" : "?" + request.query));
        return new Response(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }
}
