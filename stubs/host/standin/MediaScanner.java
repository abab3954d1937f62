package standin;

import android.content.ContentProviderClient;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's media scanner service, a host part that Robolectric lacks: a shadow of
 * MediaScannerConnection whose scanFile has the media store stand-in scan each path again (the
 * scan command, MusicActions.startMediaScan). Every test has it (robolectric.properties).
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {
    /**
     * Ignores callback and mimeTypes, and scans folders only; the platform scans files and calls
     * callback.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient("media")) {
            for (String path : paths) {
                ((MediaStoreStandIn) client.getLocalContentProvider()).scan(new File(path));
            }
        }
    }
}
