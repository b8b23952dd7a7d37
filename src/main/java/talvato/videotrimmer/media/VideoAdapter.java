/*
 * Binds VideoItem records to RecyclerView rows showing a thumbnail, file name, size and duration.
 * A tap stores the video's path and file name in AppUtils.selectedPath and selectedName and then
 * calls the listener. The listener gets no arguments and must read those fields. The displayed
 * size comes from the file on disk, not from the MediaStore size string.
 */
package talvato.videotrimmer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import talvato.videotrimmer.AppUtils;
import talvato.videotrimmer.R;

public class VideoAdapter extends RecyclerView.Adapter {

    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    Context context;
    OnVideoClickListener listener;
    /**
     * Overwritten on each bind, so it only holds the most recently bound file.
     */
    File currentFile;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos, OnVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    /**
     * Picks the unit by logarithm: 1500000 with si gives exp 2, prefix M and "1.5 MB", and 2048
     * without si gives "2.0 KiB". Sizes below one unit print as bytes, and String.format uses the
     * default locale's decimal mark.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Rounds to two decimals, so 1234567 bytes is about 1.1774 and prints as 1.18 MB; whole values
     * print with one decimal, as 1.0 MB.
     */
    private String formatFileSizeMb(File currentFile){
        double sizeInMb = currentFile.length() / 1024.0/1024.0;
        return Math.round(sizeInMb*100.0)/100.0 + " MB";
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createVideoViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((VideoViewHolder) holder, position);
    }

    public void bindVideoHolder(VideoViewHolder holder, final int position) {

        VideoItem vi = videos.get(position);
        // decodeFile returns null when the thumbnail file is missing, which clears the image so a
        // recycled row does not keep another video's thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(vi.thumbnailPath).getAbsolutePath());
        holder.thumbnail.setImageBitmap(bitmap);

        currentFile = new File(vi.path);

        Log.i("vbnm", "onBindViewHolder: " + currentFile.getName());

        holder.fileName.setText(currentFile.getName());
        String fileSizeMb = formatFileSizeMb(currentFile);
        holder.fileSize.setText(fileSizeMb);
        formatFileSize(Long.parseLong(vi.size), true);
        // Duration is a millisecond string from MediaStore, and null shows an empty label.
        String fileDurationFormat = (vi.duration != null)?AppUtils.formatDuration(Integer.parseInt(vi.duration)):"";
        holder.fileDuration.setText(fileDurationFormat);
        holder.position = position;

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time. The name is the text after the last
                // slash, so "/sdcard/DCIM/a.mp4" gives a.mp4, and a path without a slash is kept
                // whole.
                String vp = videos.get(position).getPath();

                int slash = vp.lastIndexOf("/");
                AppUtils.selectedName = vp.substring(slash+1);
                AppUtils.selectedPath = vp;

                listener.onVideoClick();
            }
        });


    }

    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int viewType) {
        // inflate the item layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * Callback for clicks on a video item.
     */
    public interface OnVideoClickListener {

        void onVideoClick();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView thumbnail;
        TextView fileName;
        TextView fileDuration;
        TextView fileSize;

        int position;

        public VideoViewHolder(final View view) {
            super(view);

            itemLayout = (LinearLayout) view.findViewById(R.id.itemofvideo);
            thumbnail = (ImageView) view.findViewById(R.id.thumbImage);
            fileName = (TextView) view.findViewById(R.id.filename);
            fileName.setSelected(true);
            fileDuration = (TextView) view.findViewById(R.id.fileduration);
            fileDuration.setSelected(true);
            fileSize = (TextView) view.findViewById(R.id.filesize);
            fileSize.setSelected(true);

        }

    }

}
