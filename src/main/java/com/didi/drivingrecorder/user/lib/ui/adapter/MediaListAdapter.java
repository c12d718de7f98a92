package com.didi.drivingrecorder.user.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.util.ArrayList;

/**
 * The thumbnails of the dashcam's videos for a Gallery; a null list shows none.
 */
public class MediaListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MediaListBean> mediaList;

    public MediaListAdapter(Context context, ArrayList<MediaListBean> mediaList) {
        this.context = context;
        this.mediaList = mediaList == null ? new ArrayList<MediaListBean>() : mediaList;
    }

    public MediaListBean getBean(int position) {
        return mediaList.get(position);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video_play_gallery, parent, false));
        Glide.with(context.getApplicationContext())
                .load(ServerConfig.getBaseUrl() + "file/mediapic?path=" + getBean(position).getPath() + "&kind=1")
                .placeholder(R.drawable.medialist_image_placeholder)
                .error(R.drawable.medialist_image_placeholder)
                .into(image);
        return image;
    }
}
