package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the remote configuration server: /RemoteConf answers the (encrypted) file it is
 * given, or 404 while there is none.
 */
public final class ConfigServer extends StandInServer {
    private final File file;

    public ConfigServer(File file) throws IOException {
        this.file = file;
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!request.path.equals("/RemoteConf") || !file.isFile()) {
            return new Response(404, "text/plain", new byte[0]);
        }
        return new Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
