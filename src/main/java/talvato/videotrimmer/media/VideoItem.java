package talvato.videotrimmer.media;

import java.io.Serializable;

/**
 * Plain data for one video, read from a MediaStore row by AppUtils.buildVideoFromCursor.
 */
public class VideoItem implements Serializable {

    public long id;
    public String bucketId;
    public String bucketName;
    public String title;
    public String path;
    public String thumbnailPath;
    // Milliseconds and bytes, kept as the strings the cursor gave
    public String duration;
    public String size;

    public boolean selected;

    public String getPath() {
        return path;
    }
}
