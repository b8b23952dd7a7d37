/*
 * Serializable record of one album of videos: its id, name, video count, folder and thumbnail
 * paths, plus a selected flag that AlbumAdapter sets and reads to highlight it.
 */
package talvato.videotrimmer.media;

import java.io.Serializable;

public class Album implements Serializable{

    public long id;
    public String name;
    // Number of videos
    public int count;
    public String folderPath;
    public String thumbnailPath;

    public boolean selected;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
