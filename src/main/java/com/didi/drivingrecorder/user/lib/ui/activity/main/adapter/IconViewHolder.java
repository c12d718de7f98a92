/*
 * Holds the name text, icon image and red-dot image of one grid cell. They are found by id once,
 * when IconAdapter inflates item_icon, so bindHolder can set them without further lookups.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;

public class IconViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView iconView;
    public ImageView tipsView;


    public IconViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.icon_name);
        iconView = itemView.findViewById(R.id.icon_view);
        tipsView = itemView.findViewById(R.id.icon_tips);
    }
}
