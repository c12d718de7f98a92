/*
 * Lists the recorder models a user can add and the recorders connected before. Tapping a model
 * starts the connection flow with a type extra naming that model. Tapping a history row reopens
 * the main screen with that recorder's SN so it can be reconnected. History comes from
 * AppPreferences and is shown through the inner adapter, which picks each row's name and icon from
 * the SN prefix.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加记录仪
 */
public class AddTachographActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_addtachograph);

        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // History is read once in onCreate, so rows do not change while this page stays open.
        List<HotsPotInfo> list = AppPreferences.getInstance().getHotspotHistory();
        RecyclerView recyclerView = findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HistoryAdapter adapter = new HistoryAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(list);

        // INVISIBLE rather than GONE keeps the history header's space in the layout when there are
        // no past connections.
        if (list.size() <= 0) {
            findViewById(R.id.history).setVisibility(View.INVISIBLE);
        }

        EventTracker.trackEvent("car_recorder_model_sw");
    }

    /**
     * Both model handlers start the same connection screen and differ only in the type string they
     * pass.
     */
    public void ruicheng(View v) {
        Intent i = new Intent(this, ConnectStartActivity.class);
        i.putExtra("type", "ruicheng");
        startActivity(i);
    }

    public void huabao(View v) {
        Intent i = new Intent(this, ConnectStartActivity.class);
        i.putExtra("type", "huabao");
        startActivity(i);
    }

    /**
     * Adapter for the history list; it keeps its own copy of the items and binds every row through
     * one holder type.
     */
    class HistoryAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        /**
         * Owned list that setItems refills, so later changes to the caller's list do not reach the
         * adapter.
         */
        private List<HotsPotInfo> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is the only place holders are made and it always
            // returns a HistoryViewHolder.
            bindHolder((HistoryAdapter.HistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole content and redraws every row; passing an empty list leaves the
         * adapter empty.
         */
        public void setItems(List<HotsPotInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(inflater.inflate(R.layout.history_connect_item, null));
        }

        public void bindHolder(HistoryViewHolder holder, int position) {
            final String sn = items.get(position).getSn();

            // Only the first row shows the top divider, so stacked rows do not draw a double line
            // between them.
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
            }
            // The SN prefix selects the model: for example, an SN starting "03" shows the ruicheng
            // name and icon, one starting "09" shows huabao, and any other SN shows the generic
            // name with the huabao icon.
            if (sn.startsWith("03")) {
                holder.modelName.setText(getString(R.string.dru_tachograph_name_ruicheng));
                holder.icon.setImageResource(R.drawable.icon_ruicheng);
            } else if (sn.startsWith("09")) {
                holder.modelName.setText(getString(R.string.dru_tachograph_name_huabao));
                holder.icon.setImageResource(R.drawable.icon_huabao);
            } else {
                holder.modelName.setText(getString(R.string.dru_tachograph_name_other));
                holder.icon.setImageResource(R.drawable.icon_huabao);
            }
            holder.sn.setText("SN:" + sn);
            // The SN is captured as final, so each row's click sends its own SN to MainActivity as
            // needConnectSn.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddTachographActivity.this, MainActivity.class);
                    i.putExtra("needConnectSn", sn);
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once per holder so binding does not search the view tree again.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            View topLine;
            View bottomLine;
            ImageView icon;
            TextView modelName;
            TextView sn;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                topLine = itemView.findViewById(R.id.line_top);
                bottomLine = itemView.findViewById(R.id.line_bottom);
                icon = itemView.findViewById(R.id.model_ic);
                modelName = itemView.findViewById(R.id.model_name);
                sn = itemView.findViewById(R.id.sn);
            }
        }
    }
}
