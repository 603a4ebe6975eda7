/*
 * Shows a list of video files as rows with thumbnails, and opens the tapped video in another app.
 * The adapter keeps its own list of models; binding reads the path at a position to build both the
 * click target and the thumbnail. The thumbnail is decoded from the file on the binding thread,
 * turned into PNG bytes and loaded by Glide.
 */
package com.telneria.videotoaudio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.models.Show_Videos_Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class Adapter_Show_Videos extends RecyclerView.Adapter<Adapter_Show_Videos.MyViewHolder> {

    AppController mController;
    ArrayList<Show_Videos_Model> videos = new ArrayList<>();
    private Context context;

    public Adapter_Show_Videos(Context context, ArrayList<Show_Videos_Model> arrayList) {
        this.context = context;
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen here.
        videos.addAll(arrayList);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup,final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.show_videos_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the row is bound, and the path is read only when the
                // row is tapped.
                String video_path = videos.get(position).getVideo_path();
                File  videoFile = new File(video_path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7 a file is handed to a player as a content URI that it may read.
                    Uri content = FileProvider.getUriForFile(context, context.getPackageName() + ".app_file_provider", videoFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content);
                    intent.setDataAndType(content, "video/mp4");
                    // Without this grant the receiving app could not open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                    context.startActivity(intent);
                }
            }
        });


        Uri uri = Uri.parse(videos.get(position).getVideo_path());

        // If no frame can be read, this returns null and the compress call below throws; the catch
        // then leaves the image view as it was.
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 1 is ignored.
            bmThumbnail.compress(Bitmap.CompressFormat.PNG, 1, stream);
            byte[] byteArray = stream.toByteArray();
            Glide.with(context)
                    .load(byteArray)
                    .into(myViewHolder.video_thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return videos.size();

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so a holder is never
        // reused for a different position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView video_name;
        ImageView video_thumb;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The holder sets the adapter-wide controller field; the cast requires the application
            // object to be an AppController.
            mController = (AppController) itemView.getContext().getApplicationContext();
            relativeLayout = itemView.findViewById(R.id.show_videos_layout);
            video_thumb = itemView.findViewById(R.id.video_thumb);

        }
    }


}
