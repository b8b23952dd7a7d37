/*
 * Robolectric tests that drive MainActivity against the in-memory MediaStoreProvider, registered
 * under authority "media" in setUp. The clips are real: the machine's ffmpeg makes them and
 * ffprobe reads their durations. Helpers make store-recorded clips (addClip) and sized dummy files
 * (file). Others read list rows, either after idling the main looper (row) or straight from the
 * trimmed list's adapter (trimmedRow, trimmedCount). The first group follows each user job end to
 * end, and the second pins the formatting and filtering rules those jobs use.
 */
package talvato.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import talvato.videotrimmer.device.MediaStoreProvider;
import talvato.videotrimmer.media.MediaHelper;
import talvato.videotrimmer.media.VideoAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The folder trim writes into and showTrimmed lists, under external storage.
     */
    private File trimFolder;

    @Before
    public void setUp() {
        // Registered before any activity starts, so MainActivity's getContentResolver().query
        // calls reach the in-memory store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        trimFolder = new File(Environment.getExternalStorageDirectory(), AppUtils.appFolderName);
    }

    /** A clip of the given seconds made with ffmpeg's test source, recorded in the media store. */
    private File addClip(String folder, int seconds) throws Exception {
        // With folder "Camera" the clip lands at <external>/Camera/clip.mp4, and the album title
        // comes from that parent folder's name.
        File clip = new File(Environment.getExternalStorageDirectory(), folder + "/clip.mp4");
        clip.getParentFile().mkdirs();
        // The source is 10 frames a second and -g 5 puts a keyframe every 5 frames, so a cut
        // starting at second 1 (frame 10) begins on a keyframe. waitFor makes sure the file is
        // complete before addVideo measures it.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-g", "5", clip.getPath())
                .inheritIO().start().waitFor();
        // addVideo reads the file's size and its ffprobe duration, so the clip must already exist.
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication(), clip);
        return clip;
    }

    private static File file(File folder, String name, long length) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // setLength gives a file of exactly the asked byte count without writing any content.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(MainActivity activity, int list) {
        // Runs pending main-looper work first, so layout and the results of earlier clicks are
        // done before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) activity.findViewById(list)).getChildAt(0);
    }

    private static View trimmedRow(MainActivity activity) {
        ListView list = activity.findViewById(R.id.trimmed);
        // Asks the adapter to build row 0 directly instead of reading a laid-out child of the
        // ListView.
        return list.getAdapter().getView(0, null, list);
    }

    private static int trimmedCount(MainActivity activity) {
        return ((ListView) activity.findViewById(R.id.trimmed)).getAdapter().getCount();
    }

    private static AlertDialog deleteDialog(View row) {
        row.findViewById(R.id.btnDelete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so work posted by the button's handler runs before the test checks files and rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One test a job

    @Test
    public void startShowsAlbums() throws Exception {
        assertTrue(AppUtils.createFolder(AppUtils.appFolderName));
        // Listing "ffmpeg" twice checks that installing over an existing copy still leaves a
        // non-empty binary.
        AppUtils.installBinaries(new String[]{"ffmpeg", "ffmpeg"},
                RuntimeEnvironment.getApplication().getAssets());
        assertTrue(new File("/data/data/talvato.videotrimmer/ffmpeg").length() > 0);
        addClip("Camera", 1);
        View album = row(Robolectric.setupActivity(MainActivity.class), R.id.albums);

        assertEquals("Camera", text(album, R.id.gcTextViewServiceTitle));
        // A count of one is shown in the singular.
        assertEquals("1 Video", text(album, R.id.gcTextCounter));
        // An unselected album uses the stroke_normal background; after a tap it switches to
        // stroke.
        assertEquals(R.drawable.stroke_normal,
                shadowOf(album.findViewById(R.id.ll_item).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingAnAlbumListsItsVideos() throws Exception {
        File clip = addClip("Camera", 3);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        row(activity, R.id.albums).findViewById(R.id.itemOfAlbum).performClick();

        View album = row(activity, R.id.albums);
        assertEquals(R.drawable.stroke,
                shadowOf(album.findViewById(R.id.ll_item).getBackground()).getCreatedFromResId());
        View video = row(activity, R.id.videos);
        assertEquals("clip.mp4", text(video, R.id.filename));
        // The expected size is bytes over 1024² rounded to two decimals. For example, 1,572,864
        // bytes gives 1.5, shown as "1.5 MB".
        assertEquals(Math.round(clip.length() / 1024.0 / 1024.0 * 100.0) / 100.0 + " MB",
                text(video, R.id.filesize));
        // A 3-second clip is shown as minutes and seconds, both zero-padded.
        assertEquals("00:03", text(video, R.id.fileduration));
    }

    @Test
    public void tappingAVideoPicksIt() throws Exception {
        File clip = addClip("Camera", 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        row(activity, R.id.albums).findViewById(R.id.itemOfAlbum).performClick();
        row(activity, R.id.videos).findViewById(R.id.itemofvideo).performClick();

        assertEquals(clip.getPath(), AppUtils.selectedPath);
        assertEquals("clip.mp4", text(activity.getWindow().getDecorView(), R.id.selected));
        assertTrue(activity.findViewById(R.id.trim).isEnabled());
    }

    @Test
    public void trimCutsThePickedVideoIntoTheAppFolder() throws Exception {
        addClip("Camera", 4);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The button is disabled until a video is picked.
        assertFalse(activity.findViewById(R.id.trim).isEnabled());
        row(activity, R.id.albums).findViewById(R.id.itemOfAlbum).performClick();
        row(activity, R.id.videos).findViewById(R.id.itemofvideo).performClick();
        ((EditText) activity.findViewById(R.id.start)).setText("1");
        ((EditText) activity.findViewById(R.id.length)).setText("2");
        activity.findViewById(R.id.trim).performClick();

        // Polls for up to 300 × 100 ms = 30 s. It idles the looper each round so the showTrimmed
        // posted by trim can run.
        for (int i = 0; i < 300 && trimmedCount(activity) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The row shows the file name without its .mp4 extension.
        assertEquals("clip", text(trimmedRow(activity), R.id.textView1));
        long millis = MediaStoreProvider.durationMillis(new File(trimFolder, "clip.mp4"));
        // Start 1 and length 2 should give about 2000 ms; 500 ms either way is allowed.
        assertTrue(millis + " ms", millis >= 1500 && millis <= 2500);
    }

    @Test
    public void startListsTrimmedVideos() throws Exception {
        // 2048 bytes is shown as "2KB". The file holds only zeros and is not a real video, so its
        // time is shown as "unknown".
        file(trimFolder, "old.mp4", 2048);
        View row = trimmedRow(Robolectric.setupActivity(MainActivity.class));

        assertEquals("old", text(row, R.id.textView1));
        assertEquals("2KB", text(row, R.id.txtSize));
        assertEquals("unknown", text(row, R.id.txtTime));
    }

    @Test
    public void shareOffersTheScannedVideo() throws Exception {
        file(trimFolder, "old.mp4", 2048);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        trimmedRow(activity).findViewById(R.id.btnShare).performClick();

        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The scanner shadow inserts the file into an otherwise empty video table, where insert
        // returns id 1.
        assertEquals("content://media/external/video/media/1", uri.toString());
    }

    @Test
    public void deleteYesRemovesFileAndRow() throws Exception {
        File video = file(trimFolder, "old.mp4", 2048);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        press(deleteDialog(trimmedRow(activity)), DialogInterface.BUTTON_POSITIVE);

        assertFalse(video.exists());
        assertEquals(0, trimmedCount(activity));
        // Once the folder holds no videos, a toast reports it.
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRecursiveRemovesTheTree() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "old folder");
        file(new File(folder, "inner"), "a.mp4", 10);
        AppUtils.deleteRecursive(folder.getPath());

        // Polls for up to 50 × 100 ms = 5 s, so a deletion that finishes after the call returns
        // still passes.
        for (int i = 0; i < 50 && folder.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(folder.exists());
    }

    // The rules the jobs rest on

    @Test
    public void formatsDurationsAndSizes() {
        // 3,725,000 ms is 1 h 2 m 5 s, giving "1:02:05". Under an hour, 65,000 ms gives "01:05"
        // with no hour field and zero-padded minutes.
        assertEquals("1:02:05", AppUtils.formatDuration(3725000));
        assertEquals("01:05", AppUtils.formatDuration(65000));
        // The true flag divides by 1000, so 1,500,000 bytes gives 1.5 MB. The false flag divides
        // by 1024, so 1536 bytes gives 1.5 KiB.
        assertEquals("1.5 MB", VideoAdapter.formatFileSize(1500000, true));
        assertEquals("1.5 KiB", VideoAdapter.formatFileSize(1536, false));
    }

    @Test
    public void extractBetweenGivesNullWithoutTheEndMarker() {
        // The path has ".avi" where ".mp4" is expected, so the end marker is missing.
        assertNull(AppUtils.extractBetween("a/Video Trim/x.avi", "Video Trim/", ".mp4"));
    }

    @Test
    public void listVideosKeepsOnlyMp4FilesOverOneKilobyte() throws Exception {
        // A large non-.mp4 file is left out whatever its size.
        file(trimFolder, "notes.txt", 4096);
        // Exactly 1024 bytes is left out, while 1025 is kept, so the size test is strictly greater
        // than 1024.
        file(trimFolder, "tiny.mp4", 1024);
        File kept = file(trimFolder, "kept.mp4", 1025);

        assertEquals(1, AppUtils.listVideos(AppUtils.appFolderName).size());
        assertEquals(kept.getPath(), AppUtils.listVideos(AppUtils.appFolderName).get(0));
    }

    @Test
    public void trimmedSizeTurnsToMegabytesAbove1024Kilobytes() throws Exception {
        // 3,500,000 bytes is about 3418 KB, above 1024 KB, so it is shown in megabytes as a whole
        // number: 3.34 becomes "3MB".
        file(trimFolder, "big.mp4", 3500000);
        assertEquals("3MB", text(trimmedRow(Robolectric.setupActivity(MainActivity.class)), R.id.txtSize));
    }

    @Test
    public void albumThumbnails() throws Exception {
        // A bucket with no videos gives an empty path.
        assertEquals("", MediaHelper.getAlbumThumbnail(RuntimeEnvironment.getApplication(), 42));

        addClip("Camera", 1);
        // With invalid image data no longer decoded into a bitmap, the album image is expected to
        // fall back to the ic_folder drawable.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        View album = row(Robolectric.setupActivity(MainActivity.class), R.id.albums);
        assertEquals(R.drawable.ic_folder, shadowOf(((ImageView)
                album.findViewById(R.id.gcImageViewService)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteNoKeepsTheFileAndYesOnAGoneFileKeepsTheRow() throws Exception {
        File video = file(trimFolder, "old.mp4", 2048);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View row = trimmedRow(activity);
        AlertDialog dialog = deleteDialog(row);
        // No only closes the dialog; the file stays.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());

        // The file is removed behind the row's back. Yes then leaves the list at one row.
        video.delete();
        press(deleteDialog(row), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, trimmedCount(activity));
    }
}
