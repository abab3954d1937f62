package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP/1.0 server on 127.0.0.1 for the stand-in servers. It reads the request line as
 * sent (the app's servers take raw quotes in their queries, which stricter servers refuse), its
 * headers and a body of Content-Length bytes, and closes each connection after the answer.
 */
public abstract class StandInServer implements AutoCloseable {
    /** One request: method, path, raw query (or ""), body. */
    public static final class Request {
        public String method;
        public String path;
        public String query = "";
        public byte[] body = new byte[0];

        /** The query's parameters, decoded with the given charset. */
        public Map<String, String> params(String charset) {
            return parse(query, charset);
        }

        /** The body's form parameters, decoded with the given charset. */
        public Map<String, String> form(String charset) {
            return parse(new String(body, StandardCharsets.ISO_8859_1), charset);
        }

        private static Map<String, String> parse(String text, String charset) {
            Map<String, String> values = new HashMap<>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        values.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            return values;
        }
    }

    /** One answer. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final ServerSocket socket;

    protected StandInServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    protected abstract Response handle(Request request) throws IOException;

    private void serve() {
        // One thread serves one connection at a time, so a client that sends slowly holds up the
        // next.
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                Request request = read(client.getInputStream());
                Response response;
                try {
                    response = request == null ? new Response(400, "text/plain", new byte[0]) : handle(request);
                } catch (RuntimeException | IOException e) {
                    response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                OutputStream out = client.getOutputStream();
                // Every status goes out with the reason phrase Status, where HTTP servers send the
                // code's own, such as OK.
                out.write(("HTTP/1.0 " + response.status + " Status\r\nContent-Type: " + response.type
                        + "\r\nContent-Length: " + response.body.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(response.body);
                out.flush();
            } catch (IOException e) {
                // a client that went away, or the socket closed
            }
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        String[] parts = line == null ? new String[0] : line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request request = new Request();
        request.method = parts[0];
        int q = parts[1].indexOf('?');
        request.path = q < 0 ? parts[1] : parts[1].substring(0, q);
        request.query = q < 0 ? "" : parts[1].substring(q + 1);
        // Only Content-Length sizes the body; a chunked request body, which HTTP/1.1 servers
        // decode, is read here as empty.
        int length = 0;
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        request.body = in.readNBytes(length);
        return request;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
