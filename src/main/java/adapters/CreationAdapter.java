/*
 * Shows a list of saved creations in a RecyclerView. onCreateViewHolder inflates an item_creation
 * row, and Holder looks up its five views once. onBindViewHolder fills those views from the
 * VideoItem at that position and sets a click that starts VideoPlayActivity with the item's path
 * under "video_path". The constructor keeps the caller's list itself rather than a copy, so the
 * owner must call the adapter's notify methods after it changes that list.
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
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MyCreation;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

import models.VideoItem;

/** Cards for the saved creations; a tap plays the file in VideoPlayActivity. */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
    public Context context;
    public ArrayList<VideoItem> items;
    /**
     * Used to start the player on a tap; context is used for inflating rows and for Glide.
     */
    public MyCreation activity;

    public CreationAdapter(Context context, ArrayList<VideoItem> items, MyCreation activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;
        public TextView size;
        public TextView date;
        public TextView duration;

        public Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            size = view.findViewById(R.id.tv_size);
            date = view.findViewById(R.id.tv_date);
            duration = view.findViewById(R.id.tv_duration);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem item = items.get(position);
        Glide.with(context).load(new File(item.path)).centerCrop().into(holder.thumb);
        holder.name.setText(item.name);
        holder.size.setText(item.size);
        holder.date.setText(item.date);
        // Holders are recycled, so both branches set the visibility. Without the VISIBLE reset, a
        // row reused after an item with no duration would keep its label hidden.
        if (item.duration == null) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(item.duration);
        }
        // The listener is replaced on every bind, so a recycled row always opens the path of the
        // item it shows now.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("video_path", item.path);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
