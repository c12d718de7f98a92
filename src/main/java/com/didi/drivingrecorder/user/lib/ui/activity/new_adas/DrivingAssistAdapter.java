/*
 * Renders each DrivingAssistItem as a row with a title, an on/off switch and a collapsible panel
 * holding a description and a rounded image loaded with Glide. Tapping the title flips the item's
 * expanded flag and rebinds the row. Taps on the switch go through a debouncing touch handler that
 * calls toggle(), and the resulting checked change sends a one-item switch request to the server.
 * The item's status is written before the request and is reverted, with the switch, when the
 * server reports failure or the call fails.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.new_adas;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.SwitchBroadcastRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrivingAssistAdapter extends RecyclerView.Adapter<DrivingAssistAdapter.DrivingAssistViewHolder> {

    /**
     * May be null when the activity got no extra; getItemCount then returns 0, so no row is bound
     * and the methods that index the list are not reached.
     */
    private final List<DrivingAssistItem> items;

    public DrivingAssistAdapter(List<DrivingAssistItem> items) {
        this.items = items;
    }

    @Override
    public DrivingAssistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adas_new, parent, false);
        return new DrivingAssistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrivingAssistViewHolder holder, int position) {
        DrivingAssistItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class DrivingAssistViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout titleLayout;
        private final TextView titleView;
        private final SwitchButton toggleButton;
        private final ImageView arrowView;
        private final ConstraintLayout expandedLayout;
        private final TextView descView;
        private final ImageView imageView;

        /**
         * The debounce time and in-flight flag belong to the holder, not the item, so a recycled
         * holder carries them to whatever row it binds next; isSwitching is cleared only in the
         * request callbacks.
         */
        private long lastToggleTime = 0;
        private boolean isSwitching = false;

        public DrivingAssistViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title_bar);
            titleView = itemView.findViewById(R.id.tv_title);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            expandedLayout = itemView.findViewById(R.id.layout_expanded);
            descView = itemView.findViewById(R.id.tv_desc);
            imageView = itemView.findViewById(R.id.iv_image);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(DrivingAssistItem item) {
            titleView.setText(item.getName());
            // The listener is detached before setChecked so restoring a recycled row's state is
            // not taken as a user change that sends a request; it is attached again at the end of
            // bind.
            toggleButton.setOnCheckedChangeListener(null);
            toggleButton.setChecked(item.getSwitchStatus() != 0);
            toggleButton.setEnabled(true);

            // The panel opens only when the item is expanded and has a description; an expanded
            // item with a null desc is shown collapsed with the arrow unrotated.
            if (item.isExpanded() && item.getDesc() != null) {
                expandedLayout.setVisibility(View.VISIBLE);
                arrowView.setRotation(180f);
                descView.setText(item.getDesc());
                RequestOptions requestOptions = new RequestOptions().transform(new Transformation[] {
                        new CenterCrop(),
                        new RoundedCorners(DensityUtil.dpToPx(itemView.getContext(), 16.0f))
                }).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Glide.with(itemView.getContext())
                        .load(item.getPicUrl())
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                expandedLayout.setVisibility(View.GONE);
                arrowView.setRotation(0f);
            }

            // Listeners are set again on every bind so the switch lambda captures the item now
            // shown in this holder.
            titleLayout.setOnClickListener(this::onTitleClick);
            toggleButton.setOnTouchListener(this::onToggleTouch);
            toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(
                    item, buttonView, isChecked));
        }

        private void onTitleClick(View v) {
            // The position is read at click time rather than captured in bind because rows can
            // move; NO_POSITION makes the tap do nothing. notifyItemChanged leads the adapter to
            // call bind again, which shows or hides the panel from the new flag.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                DrivingAssistItem clickedItem = items.get(position);
                clickedItem.setExpanded(!clickedItem.isExpanded());
                notifyItemChanged(position);
            }
        }

        private boolean onToggleTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                long currentTime = System.currentTimeMillis();
                // Example: taps at 0 and 300 ms toggle once, and a tap at 600 ms toggles again if
                // the first request has finished. Only accepted taps reset the timer.
                if (isSwitching || currentTime - lastToggleTime < 500) { // 500 毫秒内忽略快速连续点击
                    return true;
                }
                // toggle() changes the checked state and so reaches onSwitchChanged through the
                // listener set in bind; because every touch is consumed, this is the only way a
                // tap turns into a request.
                toggleButton.toggle(); // 手动切换
                lastToggleTime = currentTime; // 记录当前时间
            }
            return true; // 阻止默认行为
        }

        /**
         * Runs on every checked change while the listener is attached, including the setChecked
         * calls in the rollback paths below; isSwitching blocks those, so only a user toggle with
         * no request in flight sends one.
         */
        private void onSwitchChanged(DrivingAssistItem item, CompoundButton v, boolean newState) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && !isSwitching) {
                isSwitching = true;
                DrivingAssistItem toggled = items.get(position);
                // The status is written before the request so the item already matches the switch;
                // the callbacks undo it on failure.
                toggled.setSwitchStatus(newState ? 1 : 0);
                SwitchBroadcastRequest request = new SwitchBroadcastRequest();
                request.setTimestamp(System.currentTimeMillis());
                request.setUniqueKey(System.currentTimeMillis() + "");
                // Requires MainActivity.currentDevice to be non-null.
                request.setDeviceId(MainActivity.currentDevice.getDeviceId());
                ArrayList<DrivingAssistItem> list = new ArrayList<>();
                list.add(toggled);
                request.setBroadCastSwitchStatus(list);
                EventTracker.trackFunctionClick("驾驶辅助预警点击-"
                        + (toggled.getSwitchStatus() == 0 ? "关闭" : "开启")
                        + toggled.getName());
                RpcServiceHelper.createService(UserApi.class, itemView.getContext(), request, false)
                        .setBroadcastSwitch(request, new BaseResponseCallback<BaseResponse2>() {
                            @Override
                            public void handleResponse(BaseResponse2 response) {
                                super.handleResponse(response);
                                if (!response.isSuccess()) {
                                    // Flips the just-written status back: when item is the same
                                    // object as toggled, switching on stored 1, so item reads 1
                                    // and 0 is restored. setChecked then fires the listener again,
                                    // but isSwitching is still true, so no second request goes
                                    // out.
                                    toggled.setSwitchStatus(item.getSwitchStatus() == 1 ? 0 : 1);
                                    toggleButton.setChecked(toggled.getSwitchStatus() != 0);
                                    ToastUtils.showToast(itemView.getContext(), "设置失败，请重试");
                                }
                                isSwitching = false;
                            }

                            @Override
                            public void onFailure(IOException e) {
                                super.onFailure(e);
                                // Same rollback as a failed response, for a call that got no
                                // response; isSwitching again stays set until after setChecked.
                                toggled.setSwitchStatus(item.getSwitchStatus() == 1 ? 0 : 1);
                                toggleButton.setChecked(toggled.getSwitchStatus() != 0);
                                ToastUtils.showToast(itemView.getContext(), "设置失败，请重试");
                                isSwitching = false;
                            }
                        });
            }
        }
    }
}
