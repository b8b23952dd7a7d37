/*
 * Builds the app's one screen from the device's media store. onCreate installs the ffmpeg binary,
 * makes the app folder, turns the video rows into one Album per bucket and shows them, then lists
 * the files already trimmed. Tapping an album fills the videos list with that bucket's rows.
 * Tapping a video shows AppUtils.selectedName and enables the trim button. trim reads the pick
 * from AppUtils.selectedPath and selectedName, cuts it on a worker thread, then redraws the
 * trimmed list on the UI thread.
 */
package talvato.videotrimmer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import talvato.videotrimmer.media.Album;
import talvato.videotrimmer.media.AlbumAdapter;
import talvato.videotrimmer.media.FfmpegCutter;
import talvato.videotrimmer.media.MediaHelper;
import talvato.videotrimmer.media.VideoAdapter;
import talvato.videotrimmer.media.VideoItem;

/**
 * The start: video albums, the open album's videos, the trim form and the trimmed videos.
 */
public class MainActivity extends Activity
        implements AlbumAdapter.OnAlbumClickListener, VideoAdapter.OnVideoClickListener {

    /**
     * Kept as a field so onAlbumClick can highlight the tapped row on the same adapter that
     * onCreate built.
     */
    private AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the trim button can be pressed, so the binary from the assets is in place
        // when FfmpegCutter.cut first runs.
        AppUtils.installBinaries(new String[]{"ffmpeg"}, getAssets());
        AppUtils.createFolder(AppUtils.appFolderName);

        // One album for each bucket, in the order the store first lists it
        ArrayList<Album> albums = new ArrayList<Album>();
        // Bucket ids already turned into albums; add returns false on a repeat, so a bucket
        // holding three videos yields one album, not three.
        HashSet<Long> bucketIds = new HashSet<Long>();
        // Only two columns are asked for: index 0 is BUCKET_ID and index 1 the display name,
        // matching getLong(0) and getString(1) below.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        while (c.moveToNext()) {
            long bucketId = c.getLong(0);
            if (bucketIds.add(bucketId)) {
                Album album = new Album();
                album.id = bucketId;
                album.name = c.getString(1);
                // Count and thumbnail are looked up once for each new bucket, not once for each
                // video row.
                album.count = MediaHelper.countVideos(this, album.id);
                album.thumbnailPath = MediaHelper.getAlbumThumbnail(this, album.id);
                albums.add(album);
            }
        }
        c.close();
        // The activity itself is the click listener, which routes taps to onAlbumClick.
        albumAdapter = new AlbumAdapter(this, albums, this);
        ((RecyclerView) findViewById(R.id.albums)).setAdapter(albumAdapter);

        findViewById(R.id.trim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
        // Fills the trimmed list at start, so files left from earlier runs show before any trim.
        showTrimmed();
    }

    @Override
    public void onAlbumClick(Album album, int position) {
        albumAdapter.selectItem(position);

        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        // A null projection returns every column, so buildVideoFromCursor can read whichever ones
        // it needs. The album id is bound as a string to the single "?".
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(album.id)}, null);
        while (c.moveToNext()) {
            // The row's _id is needed to look up this video's thumbnail.
            long id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
            videos.add(AppUtils.buildVideoFromCursor(c, MediaHelper.getVideoThumbnail(this, id)));
        }
        c.close();
        ((RecyclerView) findViewById(R.id.videos)).setAdapter(new VideoAdapter(this, videos, this));
    }

    @Override
    public void onVideoClick() {
        ((TextView) findViewById(R.id.selected)).setText(AppUtils.selectedName);
        // This is the only place the trim button is enabled, so trim runs only after at least one
        // video tap.
        findViewById(R.id.trim).setEnabled(true);
    }

    /**
     * Cuts the picked video into the app's folder under the same name. ffmpeg runs off the main
     * thread, since cut blocks until it ends; the trimmed list is then shown anew.
     */
    private void trim() {
        // All inputs are read here on the UI thread, before the worker starts, because views must
        // not be touched from another thread.
        final String input = AppUtils.selectedPath;
        final String start = ((EditText) findViewById(R.id.start)).getText().toString();
        final String length = ((EditText) findViewById(R.id.length)).getText().toString();
        // The output keeps the input's file name. For example, selectedName "clip.mp4" becomes
        // <external storage>/<appFolderName>/clip.mp4.
        final String output = Environment.getExternalStorageDirectory() + "/"
                + AppUtils.appFolderName + "/" + AppUtils.selectedName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FfmpegCutter.cut(input, start, length, output);
                // showTrimmed sets a ListView adapter, so it is posted back to the UI thread once
                // cut has returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTrimmed();
                    }
                });
            }
        }).start();
    }

    /**
     * A fresh adapter is built from the folder's current contents on each call, so newly trimmed
     * files appear.
     */
    private void showTrimmed() {
        ((ListView) findViewById(R.id.trimmed)).setAdapter(
                new VideoFileAdapter(this, AppUtils.listVideos(AppUtils.appFolderName)));
    }
}
