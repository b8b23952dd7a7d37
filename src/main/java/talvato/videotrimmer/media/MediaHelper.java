/*
 * Looks up MediaStore video rows for one bucket or one video: the bucket's video count, a
 * thumbnail path for the bucket, and a thumbnail path for a single video. Each method queries the
 * external video or thumbnail table with a ? placeholder bound to the id as a string. Every cursor
 * opened is closed before returning, and the path lookups return "" when nothing matches.
 */
package talvato.videotrimmer.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class MediaHelper {
  /**
   * Returns the thumbnail path of the bucket's first video, or that video's own file when it has
   * no thumbnail row. Returns "" for an empty bucket.
   */
  public static String getAlbumThumbnail(
          final Context context, final long bucketId) {

  	String album_id =String.valueOf(bucketId);
  	Log.e("id", ""+album_id);
  	// A null projection returns every column, so _ID and DATA can be read below.
  	String[] projection = null;

  	String[] selectionArgs = new String[]{album_id};

  	final String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
  	Cursor c = context.getContentResolver()
  			.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
  	Log.e("id", "c count2 "+c.getCount());
   String thumbnailPath="";

          // Takes the first row in the provider's default order, since no sort order is given.
          if(c.moveToNext()){
        	  String video_id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));

              final Cursor cursor = context.getContentResolver().query(
                      MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                      null,
                      MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                      new String[]{ video_id },
                      null
              );
              if(cursor != null && cursor.moveToNext()) {
            	  // Media.DATA and Thumbnails.DATA name the same column, so this reads the
            	  // thumbnail's file path.
            	  thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
              } else {
            	  thumbnailPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
              }
              if (cursor != null) {
                  cursor.close();
              }
          } else {
        	  Log.e("id", "from else");
          }

          c.close();
          return thumbnailPath;
      }

  /**
   * Returns the number of videos whose BUCKET_ID equals bucketId.
   */
  public static int countVideos(final Context context, final long bucketId) {

  	String album_id =String.valueOf(bucketId);
  	Log.e("id", ""+album_id);
  	String[] projection = null;

  	String[] selectionArgs = new String[]{album_id};

  	final String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
  	Cursor c = context.getContentResolver()
  			.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
  	Log.e("id", "c count2 "+c.getCount());
  	// Counts the cursor's rows, so all matching rows are queried just to be counted.
  	int count = c.getCount();
  	c.close();
	return count;
  }

      /**
       * videoId is a video's _ID, not a bucket id. Returns "" when no thumbnail row exists.
       */
      public static String getVideoThumbnail(final Context context, final long videoId) {

    		// The id is bound as text because selectionArgs only takes strings.
    		String video_id ="" + videoId;
    	  
    		Log.e("id", ""+videoId);
    		final Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{ video_id },
                null
            );
	  String thumbnailPath="";
            // Only the first matching thumbnail row is read when several exist.
            if(cursor != null && cursor.moveToNext()) {
          	  thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            } 
            if (cursor != null) {
                cursor.close();
            }
            return thumbnailPath;
    
}

}
