/*
 * Static helpers and shared static state for the trimmer. They format millisecond durations as
 * clock text, cut a substring between two markers, list .mp4 files in a folder under external
 * storage, turn a MediaStore video row into a VideoItem, and manage files and folders.
 * installBinaries copies bundled assets into the app's data directory and marks ffmpeg executable,
 * and it must run before FfmpegCutter.cut uses that same path. VideoAdapter writes selectedName
 * and selectedPath when a video is tapped.
 */
package talvato.videotrimmer;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import talvato.videotrimmer.media.VideoItem;

public class AppUtils {

    public static String lastPath;


    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=talvato.videotrimmer&hl=en";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
    public static String blogUrl = "http://sample-studio.example/";
    public static String appFolderName = "Video Trim";
    public static String pendingPath = null;
    /**
     * Set together with selectedPath by VideoAdapter on a tap, and holds the text after the path's
     * last slash.
     */
    public static String selectedName = null;
    public static String selectedPath = null;

    /**
     * Evaluated once at class load, with a trailing slash so folder names can be appended
     * directly.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory()
            + "/";
    public static String tempFolderName = "temp";
    public static String imagesFolderName = "Images";
    public static String videosFolderName = "Videos";
    public static String audioFolderName = "Audio";

    /**
     * Splits a millisecond count into whole hours, minutes and seconds, dropping the remainder.
     * The hour part appears only when it is non-zero, and minutes and seconds are zero-padded:
     * 3725000 gives 1:02:05 and 65000 gives 01:05.
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / (60 * 60 * 1000));
        int minutes = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) (((duration % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
        String timeString = "";
        if (hours > 0) {
            timeString += hours + ":";
        }
        if (minutes < 10) {
            timeString += "0" + minutes;
        } else {
            timeString += "" + minutes;
        }
        if (seconds < 10) {
            timeString += ":0" + seconds;
        } else {
            timeString += ":" + seconds;
        }
        return timeString;
    }

    /**
     * Returns the text after the first occurrence of from, up to the next occurrence of to after
     * it. It returns null if any argument is null or either marker is missing: "/sdcard/Video
     * Trim/clip.mp4" with "Video Trim/" and ".mp4" gives "clip".
     */
    public static String extractBetween(String text, String from, String to) {
        String extracted = null;
        if (text != null && from != null && to != null) {
            int indexFrom = text.indexOf(from);
            if (indexFrom != -1) {
                int indexTo = text.indexOf(to, indexFrom + from.length());
                if (indexTo != -1) {
                    extracted = text.substring(indexFrom + from.length(), indexTo);
                }
            }
        }
        return extracted;
    }

    /**
     * Collects plain files directly inside the folder whose names contain .mp4 anywhere and that
     * are larger than 1024 bytes; subfolders are only logged, not searched.
     */
    public static ArrayList<String> listVideos(String folderName) {
        ArrayList<String> favorites = new ArrayList<String>();

        File f = new File(Environment.getExternalStorageDirectory(), "/"
                + folderName);
        File[] files = f.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                System.out.println("File " + files[i].getName());
                if (files[i].getName().contains(".mp4")) {

                    if (files[i].length() > 1024) {
                        favorites.add(files[i].getPath());
                    }

                }
            } else if (files[i].isDirectory()) {
                System.out.println("Directory " + files[i].getName());
            }
        }
        // Reverses whatever order listFiles returned, which java.io.File does not guarantee.
        Collections.reverse(favorites);

        return favorites;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved onto a row whose columns
     * include every field read here. Duration and size stay strings, and VideoAdapter parses them
     * when binding.
     */
    public static VideoItem buildVideoFromCursor(Cursor c, String thumbnailPath) {
        VideoItem video = new VideoItem();
        video.id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
        video.bucketId = c.getString(c
                .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        video.bucketName = c
                .getString(c
                        .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        video.title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
        video.path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
        video.thumbnailPath = thumbnailPath;

        video.duration = c.getString(c.getColumnIndex(MediaStore.Video.Media.DURATION));
        video.size = c.getString(c.getColumnIndex(MediaStore.Video.Media.SIZE));

        video.selected = false;
        return video;
    }

    public static void logException(IOException e){
        e.printStackTrace();
    }

    /**
     * Copies each named asset into the app data directory. A failed copy is logged and the loop
     * moves on. Only "ffmpeg" is then made executable with mode 750.
     */
    public static void installBinaries(String[] names, AssetManager assets) {

        for (int i = 0; i < names.length; i++) {
            try {
                // Each asset is written under the app's data directory with its asset name, the
                // same location cut later runs ffmpeg from.
                StreamCopier cp = new StreamCopier(assets.open(names[i]),"/data/data/talvato.videotrimmer/"+names[i]);
                cp.copy();
            } catch (IOException e) {
                logException(e);
            }
        }

        try {

            String command = "/system/bin/chmod";
            String options = "750";
            String file = "/data/data/talvato.videotrimmer/ffmpeg";
            ProcessBuilder cmd = new ProcessBuilder(command, options, file);
            Process process = cmd.start();

            try {
                // Waiting lets chmod finish before returning, so ffmpeg is executable when a
                // caller runs it; an interrupt is only printed and the process is still destroyed.
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            logException(e);
        }

    }

    public static void deleteRecursive(String path) {

        File dir = new File(path);
        if (dir.exists()) {

            try {
                // the path is passed as a single argument so spaces stay intact
                Runtime.getRuntime().exec(new String[]{"rm", "-r", path});
                Log.i("delete", "delete");
            } catch (IOException e) {
                Log.i("not delete", "not delte");
            }
        }

    }

    /**
     * Returns true when the folder already exists or is created.
     */
    public static boolean createFolder(String folderName) {

        boolean success = true;
        File folder = new File(Environment.getExternalStorageDirectory(), "/"
                + folderName);
        if (!folder.exists()) {
            // mkdir creates only the last level, so mkdirs is tried next to create missing parent
            // folders too.
            if (!folder.mkdir() && !folder.mkdirs()) {
                success = false;
            }
        } else {
            System.out.println("Can't create folder");
        }
        return success;

    }

}
