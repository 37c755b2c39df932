/*
 * Shows device videos in a RecyclerView as item_video_list rows. Each row holds a thumbnail loaded
 * by Glide from the file path and a duration label. onBindViewHolder sets a click that starts
 * VideoMainActivity with the path under "video_path". The list passed to the constructor is kept
 * by reference, so the owner must call notify methods after changing it.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gartenia.glitchvideo_pro.R;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;

import java.io.File;
import java.util.List;

import models.VideoInfo;

/** Device videos as thumbnail + duration; a tap opens the editor on that file. */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    public Context context;
    public List<VideoInfo> videos;

    public VideoListAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView duration;

        public Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            duration = view.findViewById(R.id.tv_duration);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; parent only supplies layout
        // params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoInfo video = videos.get(position);
        Glide.with(context).load(new File(video.path)).centerCrop().into(holder.thumb);
        holder.duration.setText(video.duration);
        // The listener is replaced on each bind, so a recycled holder launches the video now at
        // its position rather than an earlier one.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, VideoMainActivity.class);
            intent.putExtra("video_path", video.path);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
