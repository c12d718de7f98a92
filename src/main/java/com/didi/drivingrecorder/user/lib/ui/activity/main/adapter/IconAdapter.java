/*
 * Shows icon beans as grid cells, each with a name, an image, a red dot and a tap action. setIcons
 * copies the given list into the adapter's own list and redraws everything, unless the new list
 * has the same size and each bean equals, by IconBean.equals, the one at the same index. Binding
 * makes the first two cells taller than the rest and loads the image with Glide, preferring a
 * local Drawable over the URL.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.main.IconBean;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.widget.PressScaleEffect;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class IconAdapter extends RecyclerView.Adapter {

    private final ArrayList<IconBean> icons = new ArrayList<>();
    private final Context context;
    private final IconClickListener listener;

    public IconAdapter(Context context, IconClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list is ignored. The size check must run first because isSameIcons indexes the new
     * list up to the old list's size. Entries are copied into a plain ArrayList, so later writes
     * to the given CopyOnWriteArrayList do not reach the adapter until setIcons is called again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setIcons(CopyOnWriteArrayList<IconBean> icons) {
        if (icons == null) {
            return;
        }

        if (this.icons.size() == icons.size() && isSameIcons(icons)) {
            return;
        }

        this.icons.clear();
        this.icons.addAll(icons);
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unequal pair. When the old list is empty, the lists count as the same.
     */
    private boolean isSameIcons(CopyOnWriteArrayList<IconBean> icons) {
        boolean isSame = true;
        for (int i = 0; i < this.icons.size(); i++) {
            IconBean iconBean = this.icons.get(i);
            IconBean newIconBean = icons.get(i);
            if (!iconBean.equals(newIconBean)) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public IconViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IconViewHolder) holder, position);
    }

    /**
     * Height is set on every bind because cells are recycled. Positions 0 and 1 get 100dp and
     * every later position gets 76dp, so a cell reused from position 1 at position 5 shrinks from
     * 100dp to 76dp.
     */
    public void bindHolder(IconViewHolder holder, int position) {
        final GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (position < 2) {
            layoutParams.height = DensityUtil.dp2px(holder.itemView.getContext(), 100);
        } else {
            layoutParams.height = DensityUtil.dp2px(holder.itemView.getContext(), 76);
        }
        holder.itemView.setLayoutParams(layoutParams);
        IconBean bean = icons.get(position);
        holder.nameView.setText(bean.getName());


        // A Drawable set on the bean wins. The URL is loaded only when drawable is null, as it is
        // after deserialization.
        if (bean.getDrawable() != null) {
            Glide.with(context).load(bean.getDrawable()).into(holder.iconView);
        } else {
            Glide.with(context).load(bean.getIconUrl()).into(holder.iconView);
        }
        // A tap runs the press scale effect and then passes the name and id. getId returns an
        // Integer that is unboxed to int for the listener, so a bean with a null id throws on tap.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                PressScaleEffect.attachPressScaleEffect(holder.itemView);
                listener.onClick(bean.getName(), bean.getId());
            }
        });
        // Only the value 1 shows the red dot. Zero or any other number hides it.
        if (bean.getTipsVisible() == 1) {
            holder.tipsView.setVisibility(View.VISIBLE);
        } else {
            holder.tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }


}
