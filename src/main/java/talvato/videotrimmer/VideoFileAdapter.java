/*
 * Backs a ListView of video file paths, filling each row with a title, file size, duration and
 * thumbnail and wiring share and delete buttons. The adapter keeps the list it was given, so
 * deletions remove paths from the caller's list as well. Sharing first asks the media scanner for
 * a content URI and then opens a send chooser with it. Deleting asks for confirmation, removes the
 * file and its path, refreshes the list and rescans the app folder on disk to decide whether to
 * show an empty notice.
 */
package talvato.videotrimmer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoFileAdapter extends BaseAdapter {


	/**
	 * Static, so constructing a new adapter replaces the inflater for every instance.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	ArrayList<String> paths;

	public class ViewHolder {
		TextView title;
		TextView duration;
		TextView size;
		ImageView thumbnail;
		ImageView shareButton;
		ImageView deleteButton;
	}

	public VideoFileAdapter(Activity activity, ArrayList<String> favorites) {
		this.paths = favorites;
		context = activity;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The chooser is started inside the scan callback because the content URI is only known once
	 * the scan completes.
	 */
	public void shareVideo(final String title, final String input) {
        MediaScannerConnection.scanFile(context,
                new String[] { input }, null,
                new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path,
                            Uri uri) {
                        Intent shareIntent = new Intent(
                                Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        		title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE,
                        		title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        context
                                .startActivity(Intent
                                        .createChooser(
                                                shareIntent,
                                                "Audio Video Mixer"));
                    }
                });

	}


	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the path; callers wanting the path must index
		// paths.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so this holder
		// lives only for this call.
		final ViewHolder holder = new ViewHolder();
		View vi = inflater.inflate(R.layout.list_favouritevideo, null);

		holder.title = (TextView) vi.findViewById(R.id.textView1);
		
		holder.duration = (TextView) vi.findViewById(R.id.txtTime);
		holder.size = (TextView) vi.findViewById(R.id.txtSize);
		holder.thumbnail = (ImageView) vi.findViewById(R.id.imageView1);
		holder.shareButton = (ImageView) vi.findViewById(R.id.btnShare);
		holder.deleteButton = (ImageView) vi.findViewById(R.id.btnDelete);

		final String path = paths.get(position);

		System.out.println("okko--"+AppUtils.extractBetween(path, AppUtils.appFolderName+"/", ".mp4"));
		
		// Size uses integer division in whole units: 5242880 bytes is 5120 KB, which is over 1024,
		// so it shows 5MB; 800000 bytes shows 781KB.
		int file_size = (int) (new File(path).length()/1024);
		if(file_size>1024){
			file_size = file_size/1024;
			String file = String.valueOf(file_size) + "MB";
			holder.size.setText(file);
		}else{
			String file = String.valueOf(file_size) + "KB";
			holder.size.setText(file);
		}

		
		  holder.shareButton.setOnClickListener(new View.OnClickListener() {
		  
			  @Override public void onClick(View v) {
			  shareVideo("Audio Video Mixer", path); } });
		 
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setMessage("Are you sure to delete ?.");
				alert.setCancelable(true);
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Looks the path up again when Yes is pressed, using the position the row
						// was bound at.
						String path = paths.get(position);

						File delfile = new File(path);
						if (delfile.exists()) {
							delfile.delete();
							// The path leaves the list only when the file existed, but the list is
							// refreshed either way.
							paths.remove(path);
						}
						notifyDataSetChanged();
						// Emptiness is judged from the folder on disk through listVideos, not from
						// paths.
						if(AppUtils.listVideos(AppUtils.appFolderName).size()==0){
							Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert.create().show();
			}
		});

		

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any failure, from an unreadable file to missing duration metadata that makes
			// parseLong throw, shows unknown; the finally block releases the retriever either way.
			retriever.setDataSource(context,
					Uri.parse(path));
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			long timeInmillisec = Long.parseLong(time);
			holder.duration.setText(AppUtils.formatDuration(timeInmillisec));

		} catch (Exception e) {
			holder.duration.setText("unknown");
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shows the name between the app folder and .mp4, so "Video Trim/clip.mp4" gives clip.
		holder.title.setText(AppUtils.extractBetween(path, AppUtils.appFolderName+"/", ".mp4"));

		Glide.with(context).load(path).centerCrop()
				.into(holder.thumbnail);

		
		return vi;
	}
}
