// Stands in for the device's media scanner service as reached through
// android.media.MediaScannerConnection.scanFile(Context, String[], String[], OnScanCompletedListener):
// each path is scanned into the media stand-in (StarMediaProvider) and reported back in turn. (A
// connected MediaScannerConnection's own scanFile(path, mimeType) needs no shadow: the platform code
// sends it to the media provider's "scan_file" call, which StarMediaProvider answers.)
package com.music.star.stubs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowStarMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        StarMediaProvider media = StarMediaProvider.get();
        // Reports before returning, on the caller's thread, ignoring mimeTypes; the platform
        // reports later from another thread.
        for (String path : paths) {
            Uri uri = media.scan(new File(path));
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
