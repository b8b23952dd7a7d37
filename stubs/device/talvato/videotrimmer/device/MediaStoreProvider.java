/*
 * Stand-in for the device's media store (authority "media"): video and thumbnail rows kept in
 * memory, one table for each Uri path. query honours the projection and a selection of the form
 * "column = ?"; insert adds a row with the next _id. addVideo records a video file as the
 * device's scanner would, its duration read with the machine's ffprobe (durationMillis).
 */
package talvato.videotrimmer.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static long durationMillis(File file) throws IOException {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", file.getPath()).start();
        String seconds = new BufferedReader(new InputStreamReader(ffprobe.getInputStream())).readLine();
        return Math.round(Double.parseDouble(seconds) * 1000);
    }

    public static Uri addVideo(Context context, File file) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.BUCKET_ID, file.getParent().hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMillis(file));
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> rows = table(uri);
        if (projection == null) {
            LinkedHashSet<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            projection = columns.toArray(new String[0]);
        }
        // Only the column left of the first "=" is compared, as a string, with selectionArgs[0],
        // and sortOrder is ignored, so rows come back in insertion order. The device's media store
        // applies the whole SQL selection and the sort order.
        String column = selection == null ? null : selection.split("=")[0].trim();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (column == null || String.valueOf(row.get(column)).equals(selectionArgs[0])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    private List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<>());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed and 0 is returned, unlike the device's media store, which deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
