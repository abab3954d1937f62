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
 * Answers content://media/external/audio/media[/id] with MediaStore's column names and the
 * selection, arguments and order it is given. The tests and the start command register it;
 * the app's manifest does not.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER,"
                + " track INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
        return true;
    }

    /**
     * Adds the audio files under the folder, as the device's media scanner would.
     */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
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
            values.put("title", tag == null || tag.getFirst(FieldKey.TITLE).isEmpty() ? file.getName() : tag.getFirst(FieldKey.TITLE));
            values.put("artist", artist);
            values.put("artist_id", idOf("artists", "artist", artist, null));
            values.put("album", album);
            values.put("album_id", idOf("albums", "album", album, artist));
            values.put("duration", audio.getAudioHeader().getTrackLength() * 1000L);
            values.put("track", tag == null ? 0 : parseInt(tag.getFirst(FieldKey.TRACK)));
            values.put("is_music", 1);
            db.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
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

    /** The table a URI names, and the row id it ends with (or null). */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() >= 3 && path.get(0).equals("external") && path.get(1).equals("audio")) {
            String table = path.get(2).equals("media") ? "audio" : path.get(2);
            return new String[] { table, path.size() > 3 ? path.get(3) : null };
        }
        throw new IllegalArgumentException("unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        if (target[1] != null) {
            selection = "_id=" + Long.parseLong(target[1]) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(target[0], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
