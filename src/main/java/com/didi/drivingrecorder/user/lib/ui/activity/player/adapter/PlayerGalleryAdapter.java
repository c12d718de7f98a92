/*
 * Feeds a RecyclerView with one thumbnail per media entry, loaded by Glide with a placeholder
 * shown while loading and on error. Each row's image comes from the entry's URI string when it has
 * one. Otherwise it comes from the entry's path, used directly in local mode or wrapped into a
 * server thumbnail request. Taps on an image go to one optional click listener, along with the
 * position the holder had when bound.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerGalleryAdapter extends RecyclerView.Adapter<PlayerGalleryAdapter.GalleryViewHolder> {

    private Context context;
    private List<MediaListBean> mediaList;
    /**
     * When true, an entry's path is loaded as it is rather than wrapped in a server request URL.
     */
    private boolean localMode;

    public PlayerGalleryAdapter(Context context, List<MediaListBean> mediaList, boolean localMode) {
        this.context = context;
        this.localMode = localMode;
        this.mediaList = mediaList;
        // A null list becomes an empty one, so getItemCount and binding need no null check.
        if (this.mediaList == null) {
            this.mediaList = new ArrayList<>();
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindGalleryViewHolder(holder, position);
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_play_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;

        public GalleryViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
        }
    }

    public void bindGalleryViewHolder(GalleryViewHolder holder, final int position) {
        // Captured now for the click handler, so a tap reports the position this holder had at
        // bind time.
        final int adapterPosition = holder.getAdapterPosition();
        // Skips binding when position is past the list end; e.g. with 3 items, position 3 gives 3
        // < 4 and returns.
        if (mediaList.size() < position + 1) {
            return;
        }
        MediaListBean media = mediaList.get(position);
        String url;
        if (localMode) {
            url = media.getPath();
        } else {
            // Remote thumbnail: the server base URL plus a mediapic request carrying the entry
            // path and kind=1.
            url = ServerConfig.getBaseUrl() + "file/mediapic?path=" + media.getPath() + "&kind=1";
        }
        // A non-empty URI string takes priority, and the path-derived URL built above then goes
        // unused.
        if (!TextUtils.isEmpty(media.getUri())) {
            Uri uri = Uri.parse(media.getUri());
            // Loading through the application context ties Glide's request to the application
            // lifecycle rather than to an activity.
            Glide.with(context.getApplicationContext())
                    .load(uri)
                    .placeholder(R.drawable.medialist_image_placeholder)
                    .error(R.drawable.medialist_image_placeholder)
                    .into(holder.imageView);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.medialist_image_placeholder)
                    .error(R.drawable.medialist_image_placeholder)
                    .into(holder.imageView);
        }
        // Each rebind installs a fresh click handler that replaces the previous one on this image.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
