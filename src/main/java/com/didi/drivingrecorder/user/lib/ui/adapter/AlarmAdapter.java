package com.didi.drivingrecorder.user.lib.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.alarm.AlarmItem;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;

import java.util.List;

/**
 * The alarm history, one row per alarm (time and content). With the footer enabled a last row
 * tells that there are no alarms while the list is empty.
 */
public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<AlarmItem> items;
    private boolean footerEnabled;

    /** The caller's list is kept and added to. */
    public AlarmAdapter(List<AlarmItem> items) {
        this.items = items;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
        notifyDataSetChanged();
    }

    /** A null page adds nothing; the rows are bound again either way. */
    public void addItems(List<AlarmItem> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_alarm_footer, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.item_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            AlarmItem item = items.get(position);
            ((ItemHolder) holder).time.setText(DateUtils.formatMillis(item.getAlarmTime(), DateUtils.dateTimeFormat));
            ((ItemHolder) holder).content.setText(item.getContent());
        } else {
            holder.itemView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerEnabled ? 1 : 0);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        ItemHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.alarm_time);
            content = itemView.findViewById(R.id.alarm_content);
        }
    }
}
