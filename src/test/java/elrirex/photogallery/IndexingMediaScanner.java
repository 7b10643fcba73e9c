// Stand-in for the device's media scanner, whose callback Robolectric's own MediaScannerConnection
// shadow never makes: each path scanned is registered with the MediaStore stand-in, and the listener
// is called back with the path and the content URI that the insert returned.
package elrirex.photogallery;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import mediastore.MediaStoreProvider;

@Implements(MediaScannerConnection.class)
public class IndexingMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            // Files with a video extension go to the video table; every other file, including one
            // with no extension, goes to the images table.
            Uri table = MediaStoreProvider.VIDEO_EXTENSIONS.contains(MediaStoreProvider.extension(file))
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri uri = context.getContentResolver().insert(table, values);
            // A null listener is allowed: the file is still inserted, and only the callback is
            // skipped.
            if (callback != null) {
                // The URI passed on is whatever the insert returned for this path.
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
