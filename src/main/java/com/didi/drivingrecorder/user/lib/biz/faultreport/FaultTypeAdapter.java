package com.didi.drivingrecorder.user.lib.biz.faultreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;

import java.util.List;

/**
 * The fault types, one row each (name and hint); the selected one shows a check. A tap reports the
 * row's type to the listener.
 */
public class FaultTypeAdapter extends RecyclerView.Adapter<FaultTypeAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<FaultTypeBean> types;
    private FaultTypeSelectListener listener;

    public FaultTypeAdapter(Context context, List<FaultTypeBean> types) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    public void setOnSelectListener(FaultTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_fault_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FaultTypeBean type = types.get(position);
        holder.name.setText(type.getFaultTypeBeanEnum().getFaultTypeName() + type.getFaultTypeBeanEnum().getFaultTypeHint());
        holder.checked.setVisibility(type.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View checked;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fault_type_name);
            checked = itemView.findViewById(R.id.fault_type_checked);
        }
    }
}
