/*
 * Stand-in for the image loader the app calls under short names (no registry serves it under
 * these names): b(context).a(path).h().a(imageView) shows a frame of the video at path, taken by
 * the framework's ThumbnailUtils; h() crops it to the centre of the view.
 */
package com.a.a;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

public class g_2 {

    private String path;
    private boolean centreCrop;

    public static g_2 b(Context context) {
        return new g_2();
    }

    public g_2 a(String path) {
        this.path = path;
        return this;
    }

    public g_2 h() {
        centreCrop = true;
        return this;
    }

    public void a(ImageView view) {
        if (centreCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Video.Thumbnails.MINI_KIND));
    }
}
