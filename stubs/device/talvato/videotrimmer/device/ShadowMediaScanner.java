/*
 * Stand-in for the device's media scanner, named in robolectric.properties: records each file in
 * the media store and calls back with its content Uri (Robolectric's own never calls back).
 */
package talvato.videotrimmer.device;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            callback.onScanCompleted(path, context.getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
        }
    }
}
