/*
 * Binds a list of Album records to RecyclerView rows showing a thumbnail, name, video count and a
 * border that marks selection. Selection lives on the Album objects themselves. selectItem clears
 * every flag, sets one and redraws all rows, so after it runs exactly one album is highlighted.
 * Row taps go to the listener with the album and its current adapter position.
 */
package talvato.videotrimmer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talvato.videotrimmer.R;

public class AlbumAdapter extends RecyclerView.Adapter {

    public List<String> selectedItems = new ArrayList<String>();
    ArrayList<Album> albums = new ArrayList<Album>();
    Context context;
    private int selectedIndex = 0;
    OnAlbumClickListener listener;


    public AlbumAdapter(Context context, ArrayList<Album> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((AlbumViewHolder) holder, position);
    }

    public void bindItemHolder(AlbumViewHolder holder, final int position) {
        String path = albums.get(position).getThumbnailPath();

        // decodeFile returns null when the file is missing or is not a decodable image, and the
        // folder icon is shown instead.
        File imgFile = new File(path);
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        if (myBitmap != null) {
            holder.thumbnail.setImageBitmap(myBitmap);
        } else {
            holder.thumbnail.setImageResource(R.drawable.ic_folder);
        }

        holder.title.setText(albums.get(position).getName());
        // The label is always singular, so 3 gives "3 Video".
        holder.counter.setText(albums.get(position).getCount() + " Video");
        holder.albumLayout.setTag(albums.get(position));

        // Both border states are set explicitly because a recycled row keeps the background of the
        // album it showed before.
        if(albums.get(position).isSelected()) {
            holder.border.setBackground(context.getResources().getDrawable(R.drawable.stroke));
        } else {
            holder.border.setBackground(context.getResources().getDrawable(R.drawable.stroke_normal));
        }

    }

    public AlbumViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // inflate the item layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Callback for clicks on an album item.
     */
    public interface OnAlbumClickListener {

        void onAlbumClick(Album album, int position);
    }

    /**
     * position must be a valid index into albums; the full refresh redraws both the old and the
     * new highlight.
     */
    public void selectItem(int position) {

        for(int k=0;k<albums.size();k++) {
            albums.get(k).setSelected(false);
        }

        albums.get(position).setSelected(true);

        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        LinearLayout albumLayout;
        ImageView thumbnail;
        TextView title;
        TextView counter;
        LinearLayout border;

        public AlbumViewHolder(final View view) {
            super(view);

            albumLayout = (LinearLayout) view.findViewById(R.id.itemOfAlbum);
            thumbnail = (ImageView) view.findViewById(R.id.gcImageViewService);
            title = (TextView) view.findViewById(R.id.gcTextViewServiceTitle);
            // Selected state lets a TextView scroll as a marquee when its layout uses marquee
            // ellipsizing.
            title.setSelected(true);
            counter = (TextView) view.findViewById(R.id.gcTextCounter);
            counter.setSelected(true);
            border = (LinearLayout) view.findViewById(R.id.ll_item);

            albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the album matches the row's
                    // current position rather than the one it was bound at.
                    listener.onAlbumClick(albums.get(getAdapterPosition()), getAdapterPosition());
                }
            });

        }

    }

}
