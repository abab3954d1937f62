package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the tag-lyrics server of com.dravador.lyrics.LyricsSearcher:
 * xml_searchtag.php?file_key=KEY answers the folder's KEY.xml (tags, lyrics and synced lyrics
 * of the audio whose fingerprint is KEY), or an empty data element for an unknown key.
 */
public final class TagLyricsServer extends StandInServer {
    private final File root;

    public TagLyricsServer(File root) throws IOException {
        this.root = root;
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!request.path.endsWith("/xml_searchtag.php")) {
            return new Response(404, "text/plain", new byte[0]);
        }
        String key = request.params("UTF-8").getOrDefault("file_key", "").replaceAll("[^0-9a-f]", "");
        File file = new File(root, key + ".xml");
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                : "<?xml version=\"1.0\" encoding=\"euc-kr\"?><data></data>".getBytes("EUC-KR");
        return new Response(200, "text/xml; charset=EUC-KR", body);
    }
}
