package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lyrics server of com.dravador.music.HttpUtils, over a folder of lyric files
 * (folder/file name): searchLyrics.asp (normalized title and artist, ltype all or an
 * extension), searchTitle.asp and searchArtist.asp (a quoted keyword in the file name) list one
 * "folder/file" a line; download.asp?path=&amp;file= gives the file. Text is EUC-KR.
 */
public final class LyricsServer extends StandInServer {
    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    private final File root;

    public LyricsServer(File root) throws IOException {
        this.root = root;
    }

    /** Letters and digits only, lowercase, as the app sends title and artist. */
    private static String normalize(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase();
    }

    @Override
    protected Response handle(Request request) throws IOException {
        Map<String, String> params = request.params("EUC-KR");
        List<String> lines = new ArrayList<>();
        File[] folders = root.listFiles(File::isDirectory);
        if (request.path.endsWith("/download.asp")) {
            File file = new File(new File(root, params.getOrDefault("path", "")), params.getOrDefault("file", ""));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                return new Response(404, "text/plain", new byte[0]);
            }
            return new Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
        String keyword = params.getOrDefault("keyword", "").replace("\"", "").toLowerCase();
        for (File folder : folders == null ? new File[0] : folders) {
            for (String name : folder.list()) {
                boolean match;
                if (request.path.endsWith("/searchLyrics.asp")) {
                    String type = params.getOrDefault("ltype", "all");
                    match = normalize(name).contains(params.getOrDefault("title", "-"))
                            && normalize(name).contains(params.getOrDefault("artist", "-"))
                            && (type.equals("all") || name.toLowerCase().endsWith("." + type));
                } else if (request.path.endsWith("/searchTitle.asp") || request.path.endsWith("/searchArtist.asp")) {
                    match = !keyword.isEmpty() && name.toLowerCase().contains(keyword);
                } else {
                    return new Response(404, "text/plain", new byte[0]);
                }
                if (match) {
                    lines.add(folder.getName() + "/" + name);
                }
            }
        }
        return new Response(200, "text/plain; charset=EUC-KR", String.join("\n", lines).getBytes(EUC_KR));
    }
}
