/*
 * Lets the user choose one plate number from the devices in DeviceCache and hands it back to the
 * caller. The device list is copied once in onCreate; an inner adapter draws it with a check mark
 * on the row whose plate matches selectedPlateNum, and a row click reports its position through
 * PlateSelectListener so the activity updates selectedPlateNum and rebinds every row. ok returns
 * the current choice as the "plateNum" result extra with RESULT_OK, while leaving through the
 * title bar sets no result.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class SelPlateNumActivity extends BaseActivity {
    /**
     * Filled once in onCreate by copying the cached devices into this separate list, so later
     * additions to or removals from the cache do not change what is shown.
     */
    private List<Device> plateNums = new ArrayList<>();
    /**
     * Starts as the plate passed in by the caller so that row is checked on entry; it stays null
     * if none was passed and no row is clicked, and ok then returns null.
     */
    private String selectedPlateNum;

    private RecyclerView plateNumList;
    private int itemOffset;
    @Override
    public void onCreate(@Nullable Bundle instanceState) {
        super.onCreate(instanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_sel_plate_num);
        Intent intent = getIntent();
        if (intent != null) {
            selectedPlateNum = intent.getStringExtra("plateNum");
        }
        Titlebar title = findViewById(R.id.titlebar);
        title.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // itemOffset is added only above the first row, giving the list a top gap without extra
        // spacing between rows.
        itemOffset = getResources().getDimensionPixelOffset(R.dimen.dru_dp_10);
        plateNumList = findViewById(R.id.plate_num_list);
        plateNumList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        plateNumList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = itemOffset; // item 顶部偏移
                }
            }
        });
        plateNums.addAll(DeviceCache.getInstance().getDevices());
        final PlateNumAdapter adapter = new PlateNumAdapter(this);
        plateNumList.setAdapter(adapter);
        adapter.setListener(new PlateSelectListener() {
            @Override
            public void onSelect(int position) {
                selectedPlateNum = plateNums.get(position).getPlateNumber();
                // The whole list is rebound because both the newly checked row and the previously
                // checked one change, and the old row's position is not tracked.
                adapter.notifyDataSetChanged();
            }
        });
    }

    class PlateNumAdapter extends RecyclerView.Adapter<PlateNumAdapter.PlateNumViewHolder> {
        private LayoutInflater inflater;
        private PlateSelectListener listener;
        public PlateNumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public PlateNumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlateNumViewHolder(inflater.inflate(R.layout.sel_plate_num_item, null));
        }

        @Override
        public void onBindViewHolder(final PlateNumViewHolder holder, final int position) {
            // The click handler keeps the position from bind time; it stays current because each
            // selection rebinds all rows.
            final Device device = plateNums.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
            // The divider is hidden on the last row only; with three plates, rows 0 and 1 show it
            // and row 2 does not.
            holder.bottomLine.setVisibility(position == plateNums.size() - 1 ? View.GONE : View.VISIBLE);
            holder.plateNumText.setText(device.getPlateNumber());
            // Matching is by plate text, so two devices with the same plate number would both be
            // checked.
            if (!TextUtils.isEmpty(selectedPlateNum) && selectedPlateNum.equals(device.getPlateNumber())) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return plateNums.size();
        }

        public void setListener(PlateSelectListener l) {
            this.listener = l;
        }

        class PlateNumViewHolder extends RecyclerView.ViewHolder {
            public PlateNumViewHolder(View itemView) {
                super(itemView);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                plateNumText = itemView.findViewById(R.id.plate_num);
                checkedIcon = itemView.findViewById(R.id.checked_ic);
            }

            public View checkedIcon;
            public TextView plateNumText;
            public View bottomLine;
        }
    }


    interface PlateSelectListener {
        void onSelect(int position);
    }

    /**
     * Sends back the current selection under the same "plateNum" key the caller used as input,
     * then closes.
     */
    public void ok(View v) {
        Intent intent = new Intent();
        intent.putExtra("plateNum", selectedPlateNum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
