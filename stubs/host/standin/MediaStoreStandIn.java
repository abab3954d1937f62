package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks: an
 * SQLite database filled by scanning a folder of audio files, their tags read with jaudiotagger.
 * Answers content://media/external/audio/media[/id], albums, playlists[/id/members] and
 * content://media/none/media_scanner (a row while a scan runs) with MediaStore's column names
 * and the selection, arguments and order it is given. M3U files become playlists. The tests and the start command register it;
 * the app's manifest does not.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER,"
                + " track INTEGER, year INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT UNIQUE)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        return true;
    }

    private boolean scanning;

    /**
     * Adds the audio files and playlists under the folder, as the device's media scanner would;
     * the scanner URI shows a row meanwhile.
     */
    public synchronized void scan(File folder) {
        scanning = true;
        try {
            scanFolder(folder);
            scanPlaylists(folder);
        } finally {
            scanning = false;
        }
    }

    private void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                addAudio(file);
            }
        }
    }

    private void addAudio(File file) {
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTag();
            String album = tag == null ? "" : tag.getFirst(FieldKey.ALBUM);
            String artist = tag == null ? "" : tag.getFirst(FieldKey.ARTIST);
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            // Without a title tag the title is the whole file name with its extension; the
            // platform's scanner drops the extension.
            values.put("title", tag == null || tag.getFirst(FieldKey.TITLE).isEmpty() ? file.getName() : tag.getFirst(FieldKey.TITLE));
            values.put("artist", artist);
            values.put("artist_id", idOf("artists", "artist", artist, null));
            values.put("album", album);
            values.put("album_id", idOf("albums", "album", album, artist));
            // Duration is whole seconds times 1000, so it lacks the milliseconds the platform
            // gives.
            values.put("duration", audio.getAudioHeader().getTrackLength() * 1000L);
            values.put("track", tag == null ? 0 : parseInt(tag.getFirst(FieldKey.TRACK)));
            // year is never filled, so it stays null, though the platform's scanner takes it from
            // the tag.
            values.put("is_music", 1);
            upsert("audio", values);
            List<Artwork> art = tag == null ? null : tag.getArtworkList();
            if (art != null && !art.isEmpty()) {
                File cover = new File(getContext().getCacheDir(), "albumart" + values.getAsLong("album_id"));
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    out.write(art.get(0).getBinaryData());
                }
                ContentValues artValues = new ContentValues();
                artValues.put("album_art", cover.getAbsolutePath());
                db.update("albums", artValues, "_id=?", new String[] { values.getAsString("album_id") });
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't scan " + file, e);
        }
    }

    /** Adds the row, or updates the one of the same file, keeping its id as a rescan does. */
    private long upsert(String table, ContentValues values) {
        String[] file = { values.getAsString("_data") };
        db.update(table, values, "_data=?", file);
        try (Cursor cursor = db.query(table, new String[] { "_id" }, "_data=?", file, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : db.insert(table, null, values);
        }
    }

    private void scanPlaylists(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                scanPlaylists(files[i]);
            } else if (files[i].getName().toLowerCase().endsWith(".m3u")) {
                addPlaylist(files[i]);
            }
        }
    }

    private void addPlaylist(File file) {
        ContentValues values = new ContentValues();
        values.put("name", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_data", file.getAbsolutePath());
        long id = upsert("playlists", values);
        db.delete("playlist_members", "playlist_id=?", new String[] { String.valueOf(id) });
        try {
            int order = 0;
            for (String line : java.nio.file.Files.readAllLines(file.toPath())) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String path = new File(file.getParentFile(), line.trim()).getAbsolutePath();
                try (Cursor cursor = db.query("audio", new String[] { "_id" }, "_data=?", new String[] { path }, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        ContentValues member = new ContentValues();
                        member.put("playlist_id", id);
                        member.put("audio_id", cursor.getLong(0));
                        member.put("play_order", order++);
                        db.insert("playlist_members", null, member);
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }

    private long idOf(String table, String column, String value, String artist) {
        try (Cursor cursor = db.query(table, new String[] { "_id" }, column + "=?", new String[] { value }, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (artist != null) {
            values.put("artist", artist);
        }
        return db.insert(table, null, values);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.split("/")[0].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && path.get(0).equals("none") && path.get(1).equals("media_scanner")) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "volume" });
            if (scanning) {
                cursor.addRow(new Object[] { "external" });
            }
            return cursor;
        }
        if (path.size() < 3 || !path.get(0).equals("external") || !path.get(1).equals("audio")) {
            throw new IllegalArgumentException("unknown URI " + uri);
        }
        String table = path.get(2).equals("media") ? "audio" : path.get(2);
        if (path.size() == 5 && table.equals("playlists") && path.get(4).equals("members")) {
            table = "playlist_members JOIN audio ON audio._id = playlist_members.audio_id";
            selection = "playlist_id=" + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
            projection = qualify(projection);
        } else if (path.size() == 4) {
            selection = "_id=" + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** In the members join, _id is the member row's, as the media store gives it. */
    private static String[] qualify(String[] projection) {
        String[] columns = projection.clone();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals("_id")) {
                columns[i] = "playlist_members._id AS _id";
            }
        }
        return columns;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the platform's media store gives a MIME type for its audio URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, like deletes and updates below, throw here; the platform's media store accepts
        // writes such as new playlists and their members.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
