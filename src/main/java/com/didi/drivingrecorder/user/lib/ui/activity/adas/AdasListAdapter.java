/*
 * Shows the ADAS feature list in a RecyclerView as one header picture row, one row per
 * EarlyWarningInfo entry, and an agreement footer row. The header takes position 0, so
 * getItemViewType, onBindViewHolder and getItemId all read items at position minus one. Tapping an
 * entry row opens AdasControlActivity for that entry, or calls the AdasActionListener when the
 * entry is null. Tapping the footer's agreement text opens NoticeOfUseActivity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import java.util.ArrayList;

/**
 * ADAS功能列表适配器
 */

public class AdasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * These are the view types returned by getItemViewType; only TYPE_ITEM rows are bound with
     * data.
     */
    private final int TYPE_HEADER = 0x1;

    private final int TYPE_ITEM = 0x2;

    private final int TYPE_FOOTER = 0x3;

    private final LayoutInflater inflater;

    private final Activity activity;

    /**
     * This is null until setItems is called; getItemCount still reports the header and footer in
     * that case.
     */
    private ArrayList<EarlyWarningInfo> items;

    private AdasActionListener listener;

    public AdasListAdapter(Activity activity, AdasActionListener actionListener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        listener = actionListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<EarlyWarningInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header gets an anonymous plain ViewHolder because it has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_adas_list_pic, parent, false)) {
            };
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_adas_list_footer, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.item_adas, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Header and footer have fixed content, so only entry rows are filled in here.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        EarlyWarningInfo info = items.get(position - 1);
        // A null entry still gets a row, with an empty name and the not-enabled state.
        itemHolder.nameView.setText(info == null ? "" : info.getSubName());
        itemHolder.stateView.setText(info != null && info.isOpen() ? "已开启" : "未开启");
        itemHolder.stateView.setSelected(info != null && info.isOpen());

        // The handler reads items again when clicked, using the position captured at bind time, so
        // it acts on whatever entry is at that index then.
        itemHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (items.get(position - 1) == null) {
                    listener.onActionRequested();
                } else {
                    AdasControlActivity.start(activity, items.get(position - 1));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Every non-entry row shares id 0, and an entry row uses its entry's subtype as its id.
        if (getItemViewType(position) != TYPE_ITEM) {
            return 0;
        }
        return items.get(position - 1).getSubType();
    }

    @Override
    public int getItemCount() {
        // With no list set the count is 2, the header plus the footer. Three entries give 5, with
        // entries at positions 1 to 3.
        if (items == null) {
            return 2;
        }
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView stateView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_adas_name);
            this.stateView = itemView.findViewById(R.id.item_adas_state);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView agreementView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            this.agreementView = itemView.findViewById(R.id.text_agreement);
            agreementView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), NoticeOfUseActivity.class));
                }
            });
        }
    }
}
